package com.lanvenix.http;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Weight-limited semaphore. A caller enters at once if the summed weight of active contenders is
 * below maxWeight, otherwise it waits in its lane. Entry checks only the weight before adding, so
 * the total can overshoot. With max 4 and 3 active, a weight-2 caller enters and the total becomes
 * 5.
 */
public class PrioritizingSemaphore {

	private static final String LOG_TAG="HttpManager";
	private Lock lock=new ReentrantLock();
	

	public PrioritizingSemaphore(int maxWeight) {
		
		this(maxWeight, 1);// by default we create one priority lane
	}
	
	/**
	 * Raising the limit wakes no waiters. It takes effect on the next aquire or release.
	 */
	public void setMaxWeight(int maxs) {

		this.maxWeight=maxs;
	}
	
	public PrioritizingSemaphore(int maxWeight, int numLanes) {
		
		assert(numLanes>0):"cannot create a semaphore with 0 lates. Has to be at least one";
		
		// With assertions disabled, a non-positive lane count falls back to one lane.
		if (numLanes<=0) {
			
			numLanes=1;
		}
		
		lanes=new ArrayList[numLanes];
		
		for(int i=0; i<numLanes; i++) {
			
			lanes[i]=new ArrayList<Contender>();
		}
		
		active=new ArrayList<Contender>();
		this.maxWeight=maxWeight;
		
		
	}
	
	public int aquire(IPrioritized target, int weight)  throws InterruptedException
	{
		return aquire(target, weight, 0);
	}
	
	public int currentWeight() {

		int result=0;
		for(int i=0; i<active.size(); i++) {

			Contender c=active.get(i);
			result+=c.weight;
		}

		return result;
	}

	/**
	 * Contenders are matched by thread, so release must run on the thread that acquired.
	 */
	private int indexOfCurrentContender(ArrayList<Contender> contenders) {

		for(int i=contenders.size()-1; i>=0; i--) {

			Contender c=contenders.get(i);

			if (c.thread==Thread.currentThread()) {

				return i;
			}
		}
		
		return -1;
	}
	
	
	/**
	 * lane must lie in 0..numLanes-1. The fast path returns the target's current priority. A
	 * waiter gets the priority captured when release admitted it.
	 */
	public int aquire(IPrioritized target, int weight, int lane)  throws InterruptedException // blocks until it is OK to proceed. Returns the current priority of the caller	
	{
		Contender contender=new Contender(target, weight, lane);
		
		try {
			
			lock.lock();
			
			if (currentWeight()<maxWeight) {

				active.add(contender);

				return target.getPriority();
			}
			
			ArrayList<Contender> myLane=lanes[lane];
			
			myLane.add(contender);
			
			
			
			try {
				
				while (myLane.contains(contender)) {

					contender.condition.await();
				}
			}
			catch(InterruptedException ex)
			{
				// We get here when the thread was interrupted. Remove the contender from the lane to avoid leaking
				// the contender!
				

				if (!myLane.remove(contender)) {

					// release() already admitted this contender: keep the slot and restore the interrupt status.
					Thread.currentThread().interrupt();
					return contender.resultingPriority;
				}
			
				throw ex;
			}
			
			return contender.resultingPriority;
		}
		finally {

			lock.unlock();
		}
		
	}
	
	public void release()
	{
		try {
			
			lock.lock();

			int index=indexOfCurrentContender(active);
			
			if (index<0) {
				
				Log.w(LOG_TAG, "PrioritizingSemaphore: Trying to release lock that is not held");
				return;
			}

			// Removes only the most recently added active entry of this thread.
			active.remove(index);			
			
			// Keeps admitting while there is room. Lanes are scanned in index order, so a lower
			// lane always wins. Within a lane the highest priority wins, and ties go to the
			// earliest waiter.
			while (currentWeight()<maxWeight) {

				boolean added=false;
				for(int i=0; i<lanes.length; i++) {
				
					ArrayList<Contender> lane=lanes[i];
	
					if (lane.size()>0) {
						int max=0;
						Contender topContender=null;
						int topContIndex=0;
	
						for(int j=0; j<lane.size(); j++) {
	
							Contender c=lane.get(j);
	
							int p=c.target.getPriority();
	
							if (topContender==null || p>max) {
	
								max=c.resultingPriority=p;// pass this along, you may be wondering why this happens and not just aquire(). Because of the synchrinization, aquire() needs to return and then the caller's thread  may stall, which would affect the priority vs actual time and actual thread used
								topContender=c;
								topContIndex=j;
							}
						}
	
						added=true;// at least a singe one was added
						
						active.add(topContender);
						lane.remove(topContIndex);
						
						topContender.condition.signal();
						
						break;
					}
				}
				
				if (!added) {
					
					break;// none could be found
				}
			}
		}
		finally {

			lock.unlock();
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		
		sb.append("active:\t ");
		sb.append(active.toString());
		sb.append('\n');
		
		for(int i=0; i<lanes.length; i++) {
			
			sb.append("lane "+i+":\t ");
			sb.append(lanes[i].toString());
			sb.append('\n');
		}
		
		return sb.toString();
		
	}
	
	
	
	private int maxWeight;
	private ArrayList<Contender>[] lanes;
	private ArrayList<Contender> active;
	
	private class Contender
	{
		Contender(IPrioritized target, int weight, int lane) {
			
			this.lane=lane;
			this.target=target;
			this.weight=weight;
			condition=lock.newCondition();
			this.thread=Thread.currentThread();
			
		}
		
		int lane;
		Condition condition;
		IPrioritized target;
		int weight;
		int resultingPriority;
		Thread thread;
	
	}
	
	
	
}
