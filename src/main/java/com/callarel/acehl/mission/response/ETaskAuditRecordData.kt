/*
 * One page of e-task submissions, plus the page number to request next.
 */
package com.callarel.acehl.mission.response

class ETaskAuditRecordData(val eTaskLog: List<ETaskLog>, val nextPage: Int)
