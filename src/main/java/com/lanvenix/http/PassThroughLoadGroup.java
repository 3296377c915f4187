package com.lanvenix.http;

/**
 * A load group that answers with whatever group its loadable holds at the time it is asked, so a
 * later change of the loadable's group applies to loads already started. No group: not a prefetch,
 * priority 0.
 */
public class PassThroughLoadGroup implements ILoadGroup {

	private final ILoadable loadable;

	public PassThroughLoadGroup(ILoadable loadable) {
		this.loadable = loadable;
	}

	@Override
	public boolean isPrefetch() {
		ILoadGroup group = loadable.getLoadGroup();
		return group != null && group.isPrefetch();
	}

	@Override
	public int getPriority() {
		ILoadGroup group = loadable.getLoadGroup();
		return group != null ? group.getPriority() : 0;
	}
}
