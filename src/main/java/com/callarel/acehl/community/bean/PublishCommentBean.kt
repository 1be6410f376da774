/*
 * Response of a posted comment, holding that comment.
 */
package com.callarel.acehl.community.bean

import com.callarel.acehl.base.response.BaseResponse

class PublishCommentBean(val data: Data) : BaseResponse() {
    class Data(val comment: CommentListBean.Comment)
}
