package com.lanvenix.http;

/**
 * Something that waits in a {@link PrioritizingSemaphore}: the semaphore asks it for its current
 * priority each time it picks who may proceed.
 */
interface IPrioritized {

	/** The current priority; a higher value goes first. */
	int getPriority();
}
