package com.renvivio.client.scan.support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VanishTextTest {
    @Test
    void foldsSmallCapsAccentsAndColourCodes() {
        assertEquals("shard pickaxe", VanishText.normalize("§b§lꜱʜᴀʀᴅ §fPɪᴄᴋᴀxᴇ"));
        assertEquals("breaks 9 blocks at once", VanishText.normalize("Bʀᴇᴀᴋꜱ 9 ʙʟᴏᴄᴋꜱ ᴀᴛ ᴏɴᴄᴇ"));
        assertEquals("cafe admin", VanishText.normalize("Café ＡＤＭＩＮ"));
    }
}
