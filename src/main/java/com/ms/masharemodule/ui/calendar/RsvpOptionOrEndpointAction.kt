@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import io.ktor.client.engine.cio.CIOEngine
import io.ktor.client.engine.cio.Endpoint
import io.ktor.http.URLProtocol
import io.ktor.http.isSecure
import java.net.Proxy

/**
 * One class with two behaviours picked by kind. Fields are typed Any and cast back in invoke, so
 * each field only holds the right type when it was set by the matching constructor.
 */
class RsvpOptionOrEndpointAction : Function0<Any> {
    private val text: String
    private val backgroundColor: Int
    private val selectedColor: Any
    private val textColor: Any?
    private val onSelect: Any
    private val showDatePicker: Any
    private val kind: Int

    constructor(
        text: String,
        selectedColor: MutableState<String>,
        textColor: MutableState<Int>,
        backgroundColor: Int,
        onSelect: MutableState<Boolean>,
        showDatePicker: MutableState<String>
    ) {
        // Kind 0 writes the chosen option into the states when invoked.
        this.kind = 0
        this.text = text
        this.backgroundColor = backgroundColor
        this.selectedColor = selectedColor
        this.textColor = textColor
        this.onSelect = onSelect
        this.showDatePicker = showDatePicker
    }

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

    override fun invoke(): Any {
        // Order of writes: onSelect is set to false first, then text goes to two states and
        // backgroundColor to the Int state.
        if (kind == 0) {
            (onSelect as MutableState<Boolean>).value = false
            (showDatePicker as MutableState<String>).value = text
            (selectedColor as MutableState<String>).value = text
            (textColor as MutableState<Int>).value = backgroundColor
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
