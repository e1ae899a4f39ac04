package com.meta.pojos

import org.json.JSONArray
import org.json.JSONObject

/** The A/B snapshot: the AB config and the Libra groups. */
class MetaTeaParamsEntity(val abConfig: JSONObject?, val libraGroup: JSONArray?)
