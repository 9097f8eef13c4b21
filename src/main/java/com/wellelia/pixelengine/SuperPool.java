package com.wellelia.pixelengine;

/**
 * Hands out ready instances of the engine's small pooled types (effects, colours, vectors,
 * numbers). Nothing hands them back, so each request gets a fresh instance.
 */
public class SuperPool
{
	public Object get(Class<?> type)
	{
		try
		{
			return type.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
}
