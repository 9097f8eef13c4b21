package com.wellelia.pixelengine.Affects;

/** What adding an effect does to a running effect of the same kind (by default both run). */
public enum Affect
{
	Replace
}
