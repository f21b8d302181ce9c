package com.valsavex.xianlan

import backend.BackendServer

/**
 * The backend replacement for one test class: started on a free loopback port before the app is
 * created, and named to the app through the setting it reads (`xianlan.baseUrl`).
 */
object TestBackend {
    lateinit var server: BackendServer

    fun start(): BackendServer {
        server = BackendServer.start(0)
        System.setProperty("xianlan.baseUrl", server.baseUrl())
        return server
    }

    fun stop() = server.stop()
}
