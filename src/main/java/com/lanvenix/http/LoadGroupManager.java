package com.lanvenix.http;

import java.util.ArrayList;

/**
 * The load groups a web service was executed in, acting as one group: a prefetch only when every
 * group is, with the highest of their priorities.
 */
class LoadGroupManager implements ILoadGroup {

	private final ArrayList<ILoadGroup> groups = new ArrayList<ILoadGroup>();

	synchronized void add(ILoadGroup group) {
		if (!groups.contains(group)) {
			groups.add(group);
		}
	}

	synchronized int size() {
		return groups.size();
	}

	@Override
	public synchronized boolean isPrefetch() {
		for (ILoadGroup group : groups) {
			if (!group.isPrefetch()) {
				return false;
			}
		}
		return !groups.isEmpty();
	}

	@Override
	public synchronized int getPriority() {
		int priority = 0;
		for (int i = 0; i < groups.size(); i++) {
			int p = groups.get(i).getPriority();
			if (i == 0 || p > priority) {
				priority = p;
			}
		}
		return priority;
	}
}
