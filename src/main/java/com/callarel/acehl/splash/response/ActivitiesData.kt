/*
 * Holds the list of activity entries carried in an ActivitiesResponse payload.
 */
package com.callarel.acehl.splash.response

import java.io.Serializable

data class ActivitiesData(val activities: List<ActivitiesInfo>) : Serializable
