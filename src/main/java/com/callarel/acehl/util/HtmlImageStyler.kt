/*
 * Parses HTML with Jsoup and overwrites the style attribute of every img, replacing any inline
 * style it had; null input returns null.
 */
package com.callarel.acehl.util

/**
 * HTML 图片样式处理器
 * 将 <img> 设置为 display:block 并铺满宽度、高度自适应
 */
object HtmlImageStyler {

    fun applyBlockImageStyle(html: String?): String? {
        return if (html != null) {
            val doc: org.jsoup.nodes.Document = org.jsoup.Jsoup.parse(html)
            doc.select("img").forEach { img ->
                img.attr("style", "display:block;width:100%;height:auto")
            }
            return doc.toString()
        } else {
            null
        }
    }
}
