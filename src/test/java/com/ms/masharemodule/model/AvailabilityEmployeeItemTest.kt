/*
 * Decodes AvailabilityEmployeeItem from JSON with kotlinx.serialization, checking that the keys
 * map, that absent optional fields take their defaults and that a missing id fails.
 */
package com.ms.masharemodule.model

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

// The availability list decodes the server's items with these rules: snake-case keys, required fields, defaults.
class AvailabilityEmployeeItemTest {
    /**
     * Without ignoreUnknownKeys, the "extra" key would make decoding throw.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun decodesServerKeysAndFallsBackToDefaults() {
        val item = json.decodeFromString<AvailabilityEmployeeItem>(
            """{"availabilityDate":20261212,"id":7,"last_edit_date":20261201,"user_name":"bob","extra":1}"""
        )
        assertEquals(7, item.id)
        assertEquals(20261201, item.last_edit_date)
        assertEquals("bob", item.user_name)
        // With no key present, title takes its null default and isLinetype takes false.
        assertNull(item.title)
        assertFalse(item.isLinetype)
    }

    /**
     * A required field with no default, here id, makes decoding throw SerializationException.
     */
    @Test(expected = SerializationException::class)
    fun refusesAnItemWithoutItsId() {
        json.decodeFromString<AvailabilityEmployeeItem>("""{"availabilityDate":20261212,"last_edit_date":20261201}""")
    }
}
