package app.http.call

import kf.k_2
import kf.o0_2
import kf.t_2
import xg.g_2

/**
 * Delegates all members to [origin].
 */
class DelegatingCall(
    private val call: ye.b_2,
    private val origin: hf.b_2
) :
    hf.b_2 {

    /**
     * No override adds behaviour; each result comes from origin unchanged.
     */
    override fun K0(): t_2 = origin.K0()
    override fun Q0(): of.b_2 = origin.Q0()
    override fun a(): k_2 = origin.a()
    override fun j(): g_2 = origin.j()
    override fun r0(): o0_2 = origin.r0()
}
