/*
 * Receives the activity list that MainPresenter loads.
 */
package com.callarel.acehl.main.view

import com.callarel.acehl.splash.response.ActivitiesInfo

interface MainView {

    fun showActivities(activities: List<ActivitiesInfo>)
}
