/*
 * Listener interface that StoreClassEventContainerView exposes through its listener property; it
 * declares no callbacks.
 */
package com.lanvenix.rei.ui.classevent.store

interface ContainerListener {

}
