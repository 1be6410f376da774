package com.callarel.acehl.mission.response

class ETaskSubmitData
