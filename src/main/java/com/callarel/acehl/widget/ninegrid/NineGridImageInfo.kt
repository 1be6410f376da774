/*
 * Thumbnail and full-size image URLs for one grid image, along with its view size.
 */
package com.callarel.acehl.widget.ninegrid

class NineGridImageInfo {
    var thumbnailUrl: String? = null
    var originalImageUrl: String? = null
    var imageViewWidth = 0
    var imageViewHeight = 0
}
