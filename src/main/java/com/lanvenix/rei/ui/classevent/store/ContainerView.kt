/*
 * Interface with no members, implemented by StoreClassEventContainerView so that
 * ContainerPresenter can take it as its view.
 */
package com.lanvenix.rei.ui.classevent.store

interface ContainerView {

}
