package it.dalnetor.app

import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class VibeCoreTest {
    @Test
    fun valuesSurviveAReopenAndNullRemoves() {
        val base = Files.createTempDirectory("vibecore").toFile()
        VibeCore.init(base.absolutePath)
        assertEquals(0, VibeCore.storeSet("app/1", "a key", "{\"n\":1}"))
        assertEquals(0, VibeCore.storeSet("other", "a key", "x"))
        VibeCore.init(base.absolutePath)
        assertEquals("{\"n\":1}", VibeCore.storeGet("app/1", "a key"))
        assertEquals("x", VibeCore.storeGet("other", "a key"))
        assertEquals(0, VibeCore.storeSet("app/1", "a key", null))
        assertNull(VibeCore.storeGet("app/1", "a key"))
    }
}
