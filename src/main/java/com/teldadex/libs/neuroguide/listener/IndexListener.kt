/*
 * Callback interface with one method that receives an int index.
 */
package com.teldadex.libs.neuroguide.listener

interface IndexListener {
    fun onIndexChanged(index: Int)
}
