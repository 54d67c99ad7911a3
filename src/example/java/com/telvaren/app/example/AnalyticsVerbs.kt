package com.telvaren.app.example

import com.telvaren.stubs.DataPlaneServer

private val dataPlane by lazy { DataPlaneServer() }

/**
 * Verb `dataPlane`: the analytics data plane (stubs/servers), at `$dataPlane`. Prints each call it
 * received since the last look, as `dataPlane <type> <userId> (key <writeKey>) [<event>] <traits|properties>`.
 */
fun Host.lookAtDataPlane() {
  if (vars.put("dataPlane", dataPlane.url) == null) return out("dataPlane at ${dataPlane.url}")
  val calls = dataPlane.take(500)
  if (calls.isEmpty()) out("dataPlane received nothing")
  calls.forEach { (key, m) ->
    val type = m.getString("type")
    val event = if (type == "track") " ${m.getString("event")}" else ""
    out("dataPlane $type ${m.opt("userId")} (key $key)$event ${m.optJSONObject("traits") ?: m.optJSONObject("properties")}")
  }
}
