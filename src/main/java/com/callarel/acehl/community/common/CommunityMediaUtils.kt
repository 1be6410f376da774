package com.callarel.acehl.community.common

import com.luck.picture.lib.entity.LocalMedia
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * The media picked for a comment, and their upload parts.
 */
object CommunityMediaUtils {
    val selected = mutableListOf<LocalMedia>()

    /**
     * One "images" part a picture, from its compressed file where there is one.
     */
    fun toMultipartParts(images: List<LocalMedia>?): MutableList<MultipartBody.Part>? = images?.map {
        val file = File(if (it.compressPath.isNullOrEmpty()) it.path else it.compressPath)
        MultipartBody.Part.createFormData("images", file.name, file.asRequestBody("image/*".toMediaType()))
    }?.toMutableList()

    fun clear() = selected.clear()
}
