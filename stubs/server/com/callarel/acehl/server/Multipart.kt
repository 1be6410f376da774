// Part of the backend stand-in: reads the parts of a multipart/form-data body.
package com.callarel.acehl.server

class Multipart(contentType: String, body: ByteArray) {
    class Part(val name: String, val fileName: String?, val bytes: ByteArray)

    val parts: List<Part>

    init {
        val boundary = ("--" + contentType.substringAfter("boundary=").trim('"')).toByteArray(Charsets.ISO_8859_1)
        val text = String(body, Charsets.ISO_8859_1)
        val marker = String(boundary, Charsets.ISO_8859_1)
        parts = text.split(marker).drop(1).filter { !it.startsWith("--") }.map { chunk ->
            val head = chunk.substringBefore("\r\n\r\n")
            val content = chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            Part(name, fileName, content.toByteArray(Charsets.ISO_8859_1))
        }
    }

    fun text(name: String): String? = parts.find { it.name == name }?.let { String(it.bytes, Charsets.UTF_8) }
}
