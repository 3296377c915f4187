package com.lanvenix.rei.ui.util.view

/**
 * Host of the class/event category tiles (ClassEventCategoryView): the tile that is tapped reports
 * its EventActivity through onClassEvent, so a host that implements this is passed to bindEvent.
 */
interface ClassEventCategoryListener : ClassEventListener
