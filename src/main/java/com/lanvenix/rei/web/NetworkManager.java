/*
 * Shared single-thread pool: network tasks run one at a time, in submission order.
 */
package com.lanvenix.rei.web;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkManager
{
	public static final ExecutorService networkService = Executors
			.newFixedThreadPool(1);

}
