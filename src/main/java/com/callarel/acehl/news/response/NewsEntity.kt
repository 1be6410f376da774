/*
 * An empty class with no properties or members.
 */
package com.callarel.acehl.news.response

class NewsEntity
