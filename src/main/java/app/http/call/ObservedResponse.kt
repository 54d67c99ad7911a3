package app.http.call

import io.ktor.utils.io.h_2
import kf.k_2
import kf.u_2
import kf.v_2
import xg.g_2

class ObservedResponse(
    private val call: ye.b_2,
    private val content: h_2,
    private val origin: if_.c_2
) :
    if_.c_2() {

    /**
     * Read once at construction; j() keeps returning this value.
     */
    private val coroutineContext: g_2 = origin.j()

    override fun a(): k_2 = origin.a()
    /**
     * call and content replace origin's own values.
     */
    override fun b(): ye.b_2 = call
    override fun d(): h_2 = content
    override fun e(): qf.b_2 = origin.e()
    override fun f(): qf.b_2 = origin.f()
    override fun g(): v_2 = origin.g()
    override fun h(): u_2 = origin.h()
    override fun j(): g_2 = coroutineContext
}
