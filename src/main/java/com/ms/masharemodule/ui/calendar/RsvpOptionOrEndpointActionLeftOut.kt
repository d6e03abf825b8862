// What it holds: kind 1 of RsvpOptionOrEndpointAction, moved here verbatim: its constructor and the
// branch of invoke that builds a ktor CIO Endpoint. That is ktor's own code merged into the app's
// class by the shrinker and run by ktor itself; the app never builds this kind. This file is left
// out of the build (tools/left-out.txt): it names CIOEngine internals and
// io.ktor.client.engine.cio.a_2, an obfuscated class that no served library has.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.ms.masharemodule.ui.calendar

import io.ktor.client.engine.cio.CIOEngine
import io.ktor.client.engine.cio.Endpoint
import io.ktor.http.URLProtocol
import io.ktor.http.isSecure
import java.net.Proxy

internal class RsvpOptionOrEndpointActionLibraryKind {
    private val text: String
    private val backgroundColor: Int
    private val selectedColor: Any
    private val textColor: Any?
    private val onSelect: Any
    private val showDatePicker: Any
    private val kind: Int

    // From RsvpOptionOrEndpointAction: the second constructor.
    constructor(
        selectedColor: URLProtocol,
        text: String,
        backgroundColor: Int,
        textColor: Proxy?,
        onSelect: CIOEngine,
        showDatePicker: String
    ) {
        // Kind 1 builds a ktor CIO Endpoint when invoked; here text is the host and
        // backgroundColor the port.
        this.kind = 1
        this.text = text
        this.backgroundColor = backgroundColor
        this.selectedColor = selectedColor
        this.textColor = textColor
        this.onSelect = onSelect
        this.showDatePicker = showDatePicker
    }

    // From RsvpOptionOrEndpointAction.invoke: the else branch (kind 1).
    fun runLibraryKind(): Any {
        if (kind == 0) {
            return Unit
        } else {
            // A secure protocol such as HTTPS or WSS makes the endpoint use a secure connection.
            val isSecure: Boolean = (selectedColor as URLProtocol).isSecure()
            val engine = onSelect as CIOEngine
            return Endpoint(
                text,
                backgroundColor,
                textColor as Proxy?,
                isSecure,
                engine.config,
                engine.connectionFactory,
                engine.coroutineContext,
                io.ktor.client.engine.cio.a_2(0, engine, showDatePicker as String)
            )
        }
    }
}
