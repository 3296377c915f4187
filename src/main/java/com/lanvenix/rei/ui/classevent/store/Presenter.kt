/*
 * Contract for presenters: detach is called when their view leaves the window, to release the work
 * they hold.
 */
package com.lanvenix.rei.ui.classevent.store

interface Presenter {

    fun detach()
}
