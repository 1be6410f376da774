package com.callarel.acehl.widget.ninegrid.preview

import android.content.Context
import com.callarel.acehl.widget.ninegrid.NineGridImageInfo

/**
 * The images a NineGridView shows.
 */
class NineGridPreviewAdapter(val context: Context, val images: List<NineGridImageInfo>)
