package com.belvevel.graphic;

/*
 * Resource 처리를 위한 Interface
 */
public interface RioIDisposable 
{
	/**
	 * Releases the resources held by the implementer.
	 */
	public void dispose();
}
