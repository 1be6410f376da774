/*
 * Defines the states a request or screen can report, each a subclass of the open ApiState, plus a
 * map from result code strings to display messages. Plain states carry no data, and the list,
 * country and comment states carry the loaded data. FailureState and StatusState carry a code that
 * stays -1 until it is set.
 */
package com.callarel.acehl.a.a

import com.callarel.acehl.community.bean.CommentListBean
import com.callarel.acehl.user.response.Country
import com.callarel.acehl.user.response.MessageInfo
import com.callarel.acehl.user.response.NoticeInfo

object ApiResults {
    /**
     * Keys are codes written as strings, so an Int code must be turned into a string before
     * lookup, and an unknown code gets null from get. The map is filled once in init but stays a
     * public mutable HashMap.
     */
    val errorMessages = HashMap<String, String>()

    init {
        errorMessages["0"] = "Failed"
        errorMessages["1"] = "Success"
        errorMessages["403"] = "Illegal Access"
        errorMessages["404"] = "Not Found"
        errorMessages["-1"] = "Server Error"
        errorMessages["500"] = "500"
    }

    open class ApiState

    class IdleState: ApiState()

    class LoadingState: ApiState()

    class EmptyState: ApiState()

    class NetworkErrorState: ApiState()

    class TimeoutState: ApiState()

    class SuccessState: ApiState()

    class CancelledState: ApiState()

    class RetryState: ApiState()

    class OfflineState: ApiState()

    class UnauthorizedState: ApiState()

    class ForbiddenState: ApiState()

    class NotFoundState: ApiState()

    class InitState: ApiState()

    class DeleteCommentState: ApiState()

    class NoticeListState(val data: List<NoticeInfo>) : ApiState()

    class NoticeRefreshState(val data: List<NoticeInfo>) : ApiState()

    /**
     * countries is nullable and reassignable, unlike the data in the list states around it.
     */
    class CountryListState(var countries: List<Country>?) : ApiState()

    class MessageListState(val data: List<MessageInfo>) : ApiState()

    class MessageRefreshState(val data: List<MessageInfo>) : ApiState()

    class CommentState(var data: CommentListBean.Comment) : ApiState()


    /**
     * message starts null and code starts -1, and both are set through the properties after
     * construction.
     */
    class FailureState: ApiState() {
        var message: String? = null
        var code: Int = -1
    }

    class StatusState: ApiState() {
        var code: Int = -1
    }

    class ClosedState: ApiState()
}
