/*
 * Holds a label and a removeUrl string; not a data class, so equality is by reference.
 */
package com.lanvenix.rei.model

class CategoryPathBreadcrumb(val label:String ,val removeUrl:String) {
}
