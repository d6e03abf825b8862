/*
 * The factory hands Gson a BundleAdapter, and write and read walk nested bundles recursively. On
 * reading, the adapter rebuilds each entry's type from the JSON token it finds, not from anything
 * stored with the value. Strings, and any other values written with toString, therefore come back
 * as strings, and a JSON null comes back as a null string entry.
 */
package com.ms.engage.utils

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

// Lets Gson write a Bundle as a JSON object of its values (strings, numbers, booleans, nested
// bundles; a Long as a one-element array, so a small one reads back as a Long, not an Int) and
// read it back, so a screen's extras can be stored and restored.
class BundleTypeAdapterFactory : TypeAdapterFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null tells Gson to ask its other factories, so only Bundle and its subclasses
        // reach BundleAdapter.
        if (!Bundle::class.java.isAssignableFrom(type.rawType)) return null
        return BundleAdapter() as TypeAdapter<T>
    }

    private class BundleAdapter : TypeAdapter<Bundle>() {
        override fun write(out: JsonWriter, bundle: Bundle?) {
            if (bundle == null) {
                out.nullValue()
                return
            }
            out.beginObject()
            for (key in bundle.keySet()) {
                out.name(key)
                @Suppress("DEPRECATION")
                when (val value = bundle.get(key)) {
                    null -> out.nullValue()
                    is Boolean -> out.value(value)
                    is Long -> out.beginArray().value(value).endArray()
                    is Number -> out.value(value)
                    is Bundle -> write(out, value)
                    else -> out.value(value.toString())
                }
            }
            out.endObject()
        }

        override fun read(reader: JsonReader): Bundle? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            val bundle = Bundle()
            reader.beginObject()
            while (reader.hasNext()) {
                val key = reader.nextName()
                when (reader.peek()) {
                    JsonToken.NULL -> { reader.nextNull(); bundle.putString(key, null) }
                    JsonToken.BOOLEAN -> bundle.putBoolean(key, reader.nextBoolean())
                    JsonToken.NUMBER -> {
                        // The number is taken as text so it can be sorted by form. For example,
                        // "3" becomes Int 3, "3000000000" is past Int.MAX_VALUE and becomes a
                        // Long, and "2.5" or "2.0" fails toLongOrNull and becomes a Double.
                        val text = reader.nextString()
                        val asLong = text.toLongOrNull()
                        when {
                            asLong == null -> bundle.putDouble(key, text.toDouble())
                            asLong in Int.MIN_VALUE..Int.MAX_VALUE -> bundle.putInt(key, asLong.toInt())
                            else -> bundle.putLong(key, asLong)
                        }
                    }
                    // This is the one-element array that write makes for a Long, so even 5L reads
                    // back as a Long and not an Int.
                    JsonToken.BEGIN_ARRAY -> { reader.beginArray(); bundle.putLong(key, reader.nextLong()); reader.endArray() }
                    JsonToken.BEGIN_OBJECT -> bundle.putBundle(key, read(reader))
                    else -> bundle.putString(key, reader.nextString())
                }
            }
            reader.endObject()
            return bundle
        }
    }
}
