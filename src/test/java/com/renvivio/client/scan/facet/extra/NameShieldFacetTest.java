package com.renvivio.client.scan.facet.extra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.renvivio.client.scan.Rig;
import com.renvivio.client.scan.facet.extra.nameshield.NameMatch;
import com.renvivio.client.scan.facet.extra.nameshield.ShieldedText;
import com.renvivio.client.scan.option.ChoiceOption;
import com.renvivio.client.scan.option.TextOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_5348;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import unnamed.FakeRoleDisplay;

/** Name Protect shows aliases for you and numbered labels for others; Fake Roles tags names on the same path. */
class NameShieldFacetTest {

    @AfterEach
    void off() {
        Rig.off();
        FakeRoleDisplay.clear();
    }

    /** Each styled piece as "insertion:text". */
    static List<String> pieces(class_5348 text) {
        List<String> out = new ArrayList<>();
        text.method_27658((style, s) -> {
            if (!s.isEmpty()) out.add(style.method_10955() + ":" + s);
            return Optional.empty();
        }, class_2583.field_24360);
        return out;
    }

    static class_5250 styled(String text, String mark) {
        return class_2561.method_43470(text).method_10862(class_2583.field_24360.method_10975(mark));
    }

    @Test
    void aliasesYouAndNumbersOthers() {
        class_310 mc = Rig.client();
        mc.field_1724.profile = new GameProfile(UUID.randomUUID(), "Steve");
        mc.networkHandler.addPlayer(mc.field_1724.profile);
        mc.networkHandler.addPlayer(new GameProfile(UUID.randomUUID(), "Alex"));
        NameShieldFacet facet = Rig.on(NameShieldFacet.class);
        Rig.<TextOption>option(facet, "self-alias").set("Ghost");
        Rig.<ChoiceOption>option(facet, "others").set("Numbered");
        Rig.tick(1);
        assertEquals("<Ghost> hi Player 1", NameShieldFacet.protect(class_2561.method_43470("<Steve> hi Alex")).getString());

        // An alias glued to a name seen on the list is refused, and chat says so after the grace period.
        Rig.<TextOption>option(facet, "self-alias").set("AlexFan");
        Rig.tick(40);
        assertEquals("You left", NameShieldFacet.protect(class_2561.method_43470("Steve left")).getString());
        assertTrue(Rig.chat().contains("Alias AlexFan not used: it is the name of a player seen on this server, showing You instead"), Rig.chat());

        facet.setEnabled(false);
        class_2561 plain = class_2561.method_43470("Steve left");
        assertSame(plain, NameShieldFacet.protect(plain));
    }

    @Test
    void shieldedTextSpreadsTheAliasOverTheStylesItReplaces() {
        class_5250 line = class_2561.method_43473().method_10852(styled("<St", "a")).method_10852(styled("eve> hi", "b"));
        class_2561 out = ShieldedText.rewrite(new NameMatch(Map.of("steve", "You")), line);
        assertEquals(List.of("a:<Yo", "b:u> hi"), pieces(out));
        class_2561 none = class_2561.method_43470("nobody here");
        assertSame(none, ShieldedText.rewrite(new NameMatch(Map.of("steve", "You")), none));
    }

    @Test
    void fakeRolesTagNamesBeforeNameProtect() {
        Rig.client();
        FakeRoleDisplay.setRoles(Map.of("steve", FakeRoleDisplay.Role.fromName(" staff ")), false);
        class_5250 line = class_2561.method_43473().method_10852(styled("<St", "a")).method_10852(styled("eve> hi Alex", "b"));
        class_2561 out = NameShieldFacet.protect(line);
        assertEquals("<[Staff] Steve> hi Alex", out.getString());
        assertEquals(List.of("a:<", "null:[Staff] ", "a:St", "b:eve> hi Alex"), pieces(out));
        // Icon style on the nametag: the role's glyph in its colour before the shown name.
        FakeRoleDisplay.setRoles(Map.of("steve", FakeRoleDisplay.Role.STAFF), true);
        assertEquals("\u00A7c\u2692\u00A7r You", FakeRoleDisplay.decorate("Steve", "You"));
        assertEquals("Alex", FakeRoleDisplay.decorate("Alex", "Alex"));
        assertEquals(null, FakeRoleDisplay.Role.fromName("None"));
    }
}
