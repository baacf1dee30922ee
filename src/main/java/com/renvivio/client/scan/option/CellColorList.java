package com.renvivio.client.scan.option;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvivio.client.scan.draw.value.FlagBox;

import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Option holding a list of blocks, each with its own enabled flag, color and tracer settings, plus a
 * default color returned for blocks that are not enabled.
 *
 * <p>The enabled blocks are kept in a stable selection order; change them through {@link #select},
 * {@link #deselect}, {@link #selectAll} and {@link #deselectAll}, which fire {@link #notifyChanged()}.
 * Every change bumps a version that invalidates the derived lookup maps.
 */
@Environment(EnvType.CLIENT)
public final class CellColorList extends Option {
	/**
	 * Exactly one of entries and entriesSupplier is non-null after construction, until
	 * entriesInternal materializes the list.
	 */
	private List<BlockEntry> entries;
	private Supplier<List<BlockEntry>> entriesSupplier;
	/** The shipped values ({@link #resetColors()} restores the colors to these). */
	private final Supplier<List<BlockEntry>> shipped;
	/** The color returned for blocks that are not enabled. */
	private final float[] defaultColor;
	private final float[] shippedDefaultColor;
	/** Block-list variants: no per-block colors are shown. */
	private final boolean colorsHidden;
	/** Block-list variants: the ID list's order, used first when building the initial selection. */
	private final List<String> defaultOrder;
	private final Map<String, BlockEntry> byId = new HashMap<>();

	/**
	 * The selected (enabled) blocks, in stable enable order: blocks enabled since the last sync are
	 * appended, disabled ones dropped, so an unchanged set keeps its exact order. The {@code selectionSet}
	 * mirrors {@code selection} for constant-time contains.
	 */
	private final java.util.ArrayList<BlockEntry> selection = new java.util.ArrayList<>();
	/**
	 * Holds the same entries as selection; every add and remove touches both.
	 */
	private final it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet<BlockEntry> selectionSet = new it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet<>();
	/** The read-only view of {@link #selection} handed out by {@link #selected()}. */
	private final List<BlockEntry> selectionView = Collections.unmodifiableList(selection);
	/** The {@link #currentVersion} at which {@link #selection} was last brought in sync with the enabled flags. */
	private long selectionVersion = -1;
	/** enabled blocks lookup (id -> color), stamped with the {@link CellColorList#currentVersion} it was built at. */
	private Map<String, Integer> enabledLookup;
	/** tracer-enabled blocks lookup (id -> color), same stamp. */
	private Map<String, Integer> tracerLookup;
	/** The same colors keyed by resolved block, for the per-block lookups ({@link #isEnabled}/{@link #colorArgb}).
	 * Entries whose id does not resolve to a block are omitted.
	 */
	private Reference2IntOpenHashMap<class_2248> enabledByBlock;
	private Reference2IntOpenHashMap<class_2248> tracerByBlock;
	/** The {@link #currentVersion} the maps above were built from. */
	private long lookupVersion = -1;
	/**
	 * Master change version, bumped on every change; the selection and the lookup maps are stamped with
	 * the version they were built at and rebuilt when it no longer matches.
	 */
	private long currentVersion = 0;

	/** Backed by the given entries; the shipped values are copies of them. */
	public CellColorList(String name, List<BlockEntry> entries, float[] defaultColor) {
		super(name);
		// The list constructor indexes immediately. entriesSupplier stays null, which
		// entriesInternal never reads because entries is already set.
		this.entries = new ArrayList<>(entries);
		// copies, so edits to the live entries leave the shipped values intact.
		List<BlockEntry> shipped = entries.stream().map(CellColorList::copyEntry).toList();
		this.shipped = () -> shipped;
		// The caller's array is kept, not copied; resetColors and deserialization write into it in
		// place.
		this.defaultColor = defaultColor;
		// A private copy, so edits to defaultColor leave the value resetColors restores unchanged.
		this.shippedDefaultColor = copyColor(defaultColor);
		this.colorsHidden = false;
		this.defaultOrder = List.of();
		index();
		onChange(this::invalidateLookup);
	}

	public CellColorList(String name, Supplier<List<BlockEntry>> entries, float[] defaultColor) {
		this(name, entries, defaultColor, false, List.of());
	}

	/**
	 * @param entries the list materialized lazily on first use; the same supplier backs {@link #resetColors()}
	 * @param defaultColor {@code [r,g,b,a]} color for blocks that are not enabled
	 * @param colorsHidden whether per-block colors are hidden
	 * @param defaultOrder the ID list's order, used first when building the initial selection
	 */
	private CellColorList(String name, Supplier<List<BlockEntry>> entries, float[] defaultColor, boolean colorsHidden, List<String> defaultOrder) {
		super(name);
		this.entriesSupplier = entries;
		this.shipped = entries;
		this.defaultColor = defaultColor;
		this.shippedDefaultColor = copyColor(defaultColor);
		this.colorsHidden = colorsHidden;
		this.defaultOrder = defaultOrder;
		onChange(this::invalidateLookup);
	}

	/** Whether per-block colors are hidden. */
	public boolean colorsHidden() { return colorsHidden; }

	/** Materializes the working list from the supplier on first use (a copy of the supplied list) and builds the derived index. */
	private List<BlockEntry> entriesInternal() {
		// entries is null only for the supplier constructors. Clearing the supplier afterwards
		// means the list is built at most once.
		if (this.entries == null) {
			this.entries = new ArrayList<>(this.entriesSupplier.get());
			this.entriesSupplier = null;
			index();
		}
		return this.entries;
	}

	/**
	 * Builds the derived index over {@link #entries} from their current enabled flags: the id lookup, then
	 * the selection. Runs once when the entries are materialized.
	 */
	private void index() {
		// putIfAbsent keeps the first entry for a duplicate id, so lookups by id and resetColors
		// only ever reach that one.
		for (BlockEntry entry : this.entries) this.byId.putIfAbsent(entry.id(), entry);
		// the fixed default order first, then the remaining enables in list order.
		for (String id : this.defaultOrder) {
			BlockEntry entry = this.byId.get(id);
			if (entry != null && entry.enabled().get()) addToSelection(entry);
		}
		for (BlockEntry entry : this.entries) if (entry.enabled().get()) addToSelection(entry);
		this.selectionVersion = this.currentVersion;
	}

	public List<BlockEntry> entries() { return Collections.unmodifiableList(entriesInternal()); }

	/** The entry with the given block id, or null. */
	public BlockEntry entry(String id) {
		entriesInternal();
		return this.byId.get(id);
	}

	public float[] defaultColor() { return this.defaultColor; }

	/**
	 * Restores each block's color, tracer flag and tracer color and the default color to the shipped
	 * values, without changing the enabled flags.
	 */
	public void resetColors() {
		entriesInternal();
		// copy each shipped value INTO the live entry's existing array rather than replacing the arrays,
		// so anything holding entry.color() / tracerColor() sees the restored values.
		//
		// match the shipped entries to the live ones by id instead of by list position.
		for (BlockEntry s : this.shipped.get()) {
			BlockEntry live = this.byId.get(s.id());
			if (live != null) {
				// Copies exactly four components, so every color array here must hold at least
				// four.
				System.arraycopy(s.color(), 0, live.color(), 0, 4);
				live.tracerEnabled().set(s.tracerEnabled().get());
				System.arraycopy(s.tracerColor(), 0, live.tracerColor(), 0, 4);
			}
		}
		System.arraycopy(this.shippedDefaultColor, 0, this.defaultColor, 0, 4);
		notifyChanged();
	}

	/**
	 * The selected (enabled) blocks in stable enable order: after a change, entries no longer enabled are
	 * dropped and newly enabled ones appended in list order. The returned view is read-only.
	 */
	public List<BlockEntry> selected() {
		List<BlockEntry> all = entriesInternal();
		if (this.selectionVersion != this.currentVersion) {
			// drop entries disabled since the last sync (e.g. a flag set directly on the entry).
			for (int i = this.selection.size() - 1; i >= 0; i--) {
				BlockEntry s = this.selection.get(i);
				if (!s.enabled().get()) {
					this.selection.remove(i);
					this.selectionSet.remove(s);
				}
			}
			// append anything enabled but not yet tracked.
			for (BlockEntry e : all) {
				if (e.enabled().get()) addToSelection(e);
			}
			this.selectionVersion = this.currentVersion;
		}
		return this.selectionView;
	}

	/**
	 * Enables an entry and appends it to the selection. No-op when the entry is already selected.
	 *
	 * @return whether the entry was newly selected by this call
	 */
	public boolean select(BlockEntry entry) {
		// Syncs first so selectionSet reflects flags set directly on entries. An entry enabled
		// that way is already tracked, so select returns false for it.
		selected();
		if (!addToSelection(entry)) return false;
		entry.enabled().set(true);
		notifyChanged();
		return true;
	}

	/** The disable counterpart of {@link #select}. */
	public boolean deselect(BlockEntry entry) {
		selected();
		// The set removal doubles as the membership test; the list is then searched by identity.
		if (!this.selectionSet.remove(entry)) return false;
		for (int i = 0; i < this.selection.size(); i++) {
			if (this.selection.get(i) == entry) {
				this.selection.remove(i);
				break;
			}
		}
		entry.enabled().set(false);
		notifyChanged();
		return true;
	}

	/**
	 * Bulk enable: every entry not yet selected is enabled and appended to the selection in the given
	 * order. Fires at most one change notification.
	 *
	 * @return how many entries were newly selected
	 */
	public int selectAll(Iterable<BlockEntry> entries) {
		selected();
		int added = 0;
		for (BlockEntry entry : entries) {
			if (addToSelection(entry)) {
				entry.enabled().set(true);
				added++;
			}
		}
		if (added > 0) notifyChanged();
		return added;
	}

	/**
	 * Bulk disable: clears every selected block's enabled flag and the selection in one step. Fires at
	 * most one change notification.
	 *
	 * @return how many blocks were selected (and now deselected)
	 */
	public int deselectAll() {
		selected();
		int removed = this.selection.size();
		if (removed == 0) return 0;
		// Flags are cleared before both collections are emptied, so selected() finds nothing stale
		// to re-add.
		for (BlockEntry s : this.selection) s.enabled().set(false);
		this.selection.clear();
		this.selectionSet.clear();
		notifyChanged();
		return removed;
	}

	private boolean addToSelection(BlockEntry entry) {
		// selectionSet compares by reference, so two distinct entries with equal fields are
		// tracked separately.
		if (!this.selectionSet.add(entry)) return false;
		this.selection.add(entry);
		return true;
	}

	/** Marks the selection and the lookup maps stale. */
	public void invalidateLookup() {
		this.currentVersion++;
	}

	// The lookups derived from the enabled flags, rebuilt when the version they were stamped with is stale.
	private Map<String, Integer> lookup() {
		// A rebuild replaces all four maps and the stamp together. The other three getters use the
		// same check, so the maps never mix versions.
		if (this.enabledLookup == null || this.lookupVersion != this.currentVersion) rebuildLookup();
		return this.enabledLookup;
	}

	private void rebuildLookup() {
		Map<String, Integer> enabled = new HashMap<>();
		Map<String, Integer> tracer = new HashMap<>();
		Reference2IntOpenHashMap<class_2248> enabledByBlock = new Reference2IntOpenHashMap<>();
		Reference2IntOpenHashMap<class_2248> tracerByBlock = new Reference2IntOpenHashMap<>();
		for (BlockEntry entry : entriesInternal()) {
			if (entry.enabled().get()) {
				// a wall banner takes its colors from the standing banner while that one is enabled
				BlockEntry source = colorSource(entry);
				int argb = rgbaToArgb(source.color());
				enabled.put(entry.id(), argb);
				// An id that fails to parse or is not registered yields null. Such a block is
				// still in the id maps but missing from the block-keyed ones.
				class_2248 block = resolveBlock(entry.id());
				if (block != null) enabledByBlock.put(block, argb);
				if (source.tracerEnabled().get()) {
					int t = rgbaToArgb(source.tracerColor());
					tracer.put(entry.id(), t);
					if (block != null) tracerByBlock.put(block, t);
				}
			}
		}
		this.enabledLookup = enabled;
		this.tracerLookup = tracer;
		this.enabledByBlock = enabledByBlock;
		this.tracerByBlock = tracerByBlock;
		this.lookupVersion = this.currentVersion;
	}

	/**
	 * The entry whose colors a wall-banner entry uses: the matching standing banner while it is enabled,
	 * otherwise the entry itself.
	 */
	private BlockEntry colorSource(BlockEntry entry) {
		String id = entry.id();
		if (!id.endsWith(WALL_BANNER)) return entry;
		BlockEntry s = this.byId.get(id.substring(0, id.length() - WALL_BANNER.length()) + "_banner");
		return (s != null && s.enabled().get()) ? s : entry;
	}

	private static class_2248 resolveBlock(String id) {
		class_2960 identifier = class_2960.method_12829(id);
		return identifier == null ? null : class_7923.field_41175.method_17966(identifier).orElse(null);
	}

	private Map<String, Integer> tracerLookup() {
		if (this.tracerLookup == null || this.lookupVersion != this.currentVersion) rebuildLookup();
		return this.tracerLookup;
	}

	/** The enabled blocks' colors keyed by block ({@link #isEnabled}/{@link #colorArgb}). */
	private Reference2IntOpenHashMap<class_2248> blockLookup() {
		if (this.enabledByBlock == null || this.lookupVersion != this.currentVersion) rebuildLookup();
		return this.enabledByBlock;
	}

	private Reference2IntOpenHashMap<class_2248> tracerBlockLookup() {
		if (this.tracerByBlock == null || this.lookupVersion != this.currentVersion) rebuildLookup();
		return this.tracerByBlock;
	}

	public boolean isEnabled(class_2248 block) {
		return blockLookup().containsKey(block);
	}

	/** The enabled blocks themselves, as a read-only view of the current lookup. */
	public Set<class_2248> enabledBlocks() {
		// The view wraps the map built at this call. A later rebuild swaps in a new map, so a held
		// set keeps the contents from this call.
		return Collections.unmodifiableSet(blockLookup().keySet());
	}

	/**
	 * The block's enabled color, or the default color for a block that is not enabled.
	 *
	 * @param block the block for which the color is requested
	 * @return the block's ARGB color, or the default color as ARGB
	 */
	public int colorArgb(class_2248 block) {
		Reference2IntOpenHashMap<class_2248> lookup = blockLookup();
		return lookup.containsKey(block) ? lookup.getInt(block) : rgbaToArgb(this.defaultColor);
	}

	/** Whether any block is enabled. */
	public boolean hasAnyEnabled() {
		return !lookup().isEmpty();
	}

	/** The ids of the enabled blocks. */
	public Set<String> enabledIds() {
		return lookup().keySet();
	}

	/**
	 * The block's tracer color, or {@code 0} for a block without an enabled tracer.
	 */
	public int tracerColorArgb(class_2248 block) {
		Reference2IntOpenHashMap<class_2248> lookup = tracerBlockLookup();
		// 0 is returned both for blocks without a tracer and for a tracer color that packs to 0.
		return lookup.containsKey(block) ? lookup.getInt(block) : 0;
	}

	/** Whether any enabled block has an enabled tracer. */
	public boolean hasAnyTracerEnabled() {
		return !tracerLookup().isEmpty();
	}

	@Override
	public JsonElement serialize() {
		JsonObject root = new JsonObject();
		root.add("defaultColor", colorJson(this.defaultColor));
		JsonArray a = new JsonArray();
		// the enabled blocks first, in their selection order, so the order survives a save/reload.
		for (BlockEntry e : selected()) a.add(entryJson(e));
		// the rest follow in entry order.
		for (BlockEntry e : entriesInternal()) {
			if (!this.selectionSet.contains(e)) a.add(entryJson(e));
		}
		root.add("blocks", a);
		return root;
	}

	private static JsonObject entryJson(BlockEntry e) {
		JsonObject o = new JsonObject();
		o.addProperty("id", e.id());
		o.addProperty("enabled", e.enabled().get());
		o.add("color", colorJson(e.color()));
		o.addProperty("tracerEnabled", e.tracerEnabled().get());
		o.add("tracerColor", colorJson(e.tracerColor()));
		return o;
	}

	private static JsonArray colorJson(float[] color) {
		JsonArray a = new JsonArray();
		// Components are clamped on write, and NaN or infinite values are saved as 1.
		for (float f : color) a.add(clamp01(f));
		return a;
	}

	/**
	 * Shrinks a full save to {@code {"defaultColor": hex, "changes": {...}}} against {@link #defaultJson()}:
	 * each block that differs from the defaults maps (by short id) to a space-separated text of its enabled
	 * flag, then its color and tracer fields as needed; the default color is included only when it differs.
	 * Anything that isn't a full save in the expected shape is returned unchanged.
	 */
	@Override
	public JsonElement compact(JsonElement full) {
		JsonElement baselineFull = defaultJson();
		// Anything that is not an object, or a missing or non-object default, is returned
		// unchanged rather than diffed.
		if (full == null || !full.isJsonObject() || baselineFull == null || !baselineFull.isJsonObject()) return full;
		JsonObject obj = full.getAsJsonObject();
		JsonObject baseObj = baselineFull.getAsJsonObject();
		// A value that already has a changes key is returned as is, so compacting twice changes
		// nothing.
		if (obj.has(CHANGES) || !obj.has("blocks") || !baseObj.has("blocks")) return full;
		try {
			// field vector per id, default side: enabled | color | tracerEnabled | tracerColor.
			Map<String, String[]> base = new HashMap<>();
			for (JsonElement e : baseObj.getAsJsonArray("blocks")) {
				JsonObject b = e.getAsJsonObject();
				base.put(b.get("id").getAsString(), fields(b));
			}
			JsonObject changes = new JsonObject();
			for (JsonElement e : obj.getAsJsonArray("blocks")) {
				if (!e.isJsonObject() || !e.getAsJsonObject().has("id")) continue;
				JsonObject b = e.getAsJsonObject();
				String id = b.get("id").getAsString();
				String[] f = fields(b);
				String[] d = base.get(id);
				// A block whose four fields all match the defaults is left out of the patch
				// entirely.
				if (d != null && Arrays.equals(f, d)) continue;
				// the enabled flag always, the color when it or the tracer differs, the tracer fields when
				// they differ; a block missing from the defaults writes all fields.
				boolean tracerSet = d == null || !f[2].equals(d[2]) || !f[3].equals(d[3]);
				// The patch text is the enabled flag, then optionally the color, then optionally
				// the tracer flag and tracer color. Examples: "0" for a flag change only, "1
				// FFFF0000" for a color change, four fields when the tracer differs. applyChanges
				// reads the same positions back.
				StringBuilder sb = new StringBuilder(f[0]);
				if (tracerSet || !f[1].equals(d[1])) sb.append(' ').append(f[1]);
				if (tracerSet) sb.append(' ').append(f[2]).append(' ').append(f[3]);
				// "minecraft:stone" is stored under "stone"; ids in other namespaces keep their
				// prefix.
				changes.addProperty(shortId(id), sb.toString());
			}
			JsonObject out = new JsonObject();
			// the default color rides alongside only when it differs from the defaults' one.
			String currentHex = hexColor(obj.get("defaultColor"));
			// The saved default color is written only when it renders and differs from the defaults' one.
			if (currentHex != null && !currentHex.equals(hexColor(baseObj.get("defaultColor")))) out.addProperty("defaultColor", currentHex);
			out.add(CHANGES, changes);
			return out;
		} catch (RuntimeException ignored) {
			return full; // unreadable entry shapes: the full list saves unchanged
		}
	}

	@Override
	protected void deserializeValue(JsonElement v) {
		if (v == null || !v.isJsonObject()) return;
		try {
			// a patch names only its changed entries plus an optional default color: apply the
			// defaults first, then the changes on top.
			JsonObject obj = v.getAsJsonObject();
			// A changes key holding an object marks a patch; any other shape is read as a full
			// save.
			if (obj.has(CHANGES) && obj.get(CHANGES).isJsonObject()) applyChanges(obj);
			else applyFull(obj);
		} catch (Exception ignored) {
			// malformed data is ignored.
		}
	}

	private void applyFull(JsonObject obj) {
		// A defaultColor or color value that is not an array throws here. That exception reaches
		// the catch in deserializeValue.
		if (obj.has("defaultColor")) readColor(obj.getAsJsonArray("defaultColor"), this.defaultColor);
		if (!obj.has("blocks")) return;
		JsonArray blocks = obj.getAsJsonArray("blocks");
		// Capture the current selection, clear it, apply each block from the JSON (re-selecting enabled
		// ones in the JSON's order), then re-add the previously selected blocks that are still enabled,
		// so blocks absent from the JSON keep their state.
		List<BlockEntry> previous = new ArrayList<>(selected());
		this.selection.clear();
		this.selectionSet.clear();
		for (JsonElement e : blocks) {
			if (!e.isJsonObject()) continue;
			JsonObject block = e.getAsJsonObject();
			if (!block.has("id")) continue;
			BlockEntry entry = this.byId.get(block.get("id").getAsString());
			if (entry == null) continue;
			if (block.has("enabled")) entry.enabled().set(block.get("enabled").getAsBoolean());
			if (block.has("color")) readColor(block.getAsJsonArray("color"), entry.color());
			if (block.has("tracerEnabled")) entry.tracerEnabled().set(block.get("tracerEnabled").getAsBoolean());
			if (block.has("tracerColor")) readColor(block.getAsJsonArray("tracerColor"), entry.tracerColor());
			if (entry.enabled().get()) addToSelection(entry);
		}
		// Previously selected blocks that are still enabled go after the JSON's enabled blocks.
		// addToSelection skips any that the loop already re-added.
		for (BlockEntry e : previous) if (e.enabled().get()) addToSelection(e);
	}

	private void applyChanges(JsonObject obj) {
		entriesInternal();
		// the defaults the patch applies over, then the patched default color and entries.
		JsonElement defaults = defaultJson();
		// The defaults are applied through applyFull first. As a result, a block not named in the
		// patch ends in its default state rather than keeping its previous one.
		if (defaults != null && defaults.isJsonObject()) applyFull(defaults.getAsJsonObject());
		if (obj.has("defaultColor")) readHex(obj.get("defaultColor").getAsString(), this.defaultColor);
		for (Map.Entry<String, JsonElement> c : obj.getAsJsonObject(CHANGES).entrySet()) {
			BlockEntry live = this.byId.get(fullId(c.getKey()));
			if (live == null || !c.getValue().isJsonPrimitive()) continue;
			// any non-hex color field skips the whole entry: parse into locals first, assign after,
			// so an entry is never half-applied.
			String[] f = c.getValue().getAsString().split(" ");
			float[] col;
			float[] trcCol;
			try {
				col = f.length >= 2 ? parseHex(f[1]) : null;
				trcCol = f.length >= 4 ? parseHex(f[3]) : null;
			} catch (NumberFormatException skipEntry) {
				continue;
			}
			// Only the text "1" enables; any other flag text disables.
			live.enabled().set("1".equals(f[0]));
			if (col != null) System.arraycopy(col, 0, live.color(), 0, 4);
			if (trcCol != null) {
				// Reached only with at least four fields, so f[2] exists.
				live.tracerEnabled().set("1".equals(f[2]));
				System.arraycopy(trcCol, 0, live.tracerColor(), 0, 4);
			}
			if (live.enabled().get()) addToSelection(live);
		}
	}

	/** Key of the compact patch form written by {@link #compact}. */
	static final String CHANGES = "changes";

	/** The id key in patches: minecraft's own ids are the bare path, other namespaces stay. */
	static String shortId(String id) {
		return id.startsWith(VANILLA) ? id.substring(VANILLA.length()) : id;
	}

	/** The inverse of {@link #shortId}: bare ids are minecraft's. */
	static String fullId(String key) {
		// "stone" becomes "minecraft:stone"; "mod:thing" is unchanged.
		return key.indexOf(':') < 0 ? VANILLA + key : key;
	}

	private static final String VANILLA = "minecraft:";

	private static final String WALL_BANNER = "_wall_banner";

	/** The entry's fields as diff strings: {enabled, color, tracerEnabled, tracerColor}. */
	private static String[] fields(JsonObject b) {
		// String.valueOf turns a missing or non-array color into the text "null", so two missing
		// colors compare equal in the diff.
		return new String[]{flag(b, "enabled"), String.valueOf(hexColor(b.get("color"))),
				flag(b, "tracerEnabled"), String.valueOf(hexColor(b.get("tracerColor")))};
	}

	private static String flag(JsonObject b, String key) {
		// A missing flag reads as "0", the same as false.
		return b.has(key) && b.get(key).getAsBoolean() ? "1" : "0";
	}

	/** A color array's hex rendering, or null when the element is not an array (the diff compares these strings). */
	@org.jetbrains.annotations.Nullable
	static String hexColor(@org.jetbrains.annotations.Nullable JsonElement arr) {
		if (arr == null || !arr.isJsonArray()) return null;
		// Starts white, so components missing from a short array read as 1. For example, [0,0,0]
		// packs to opaque black 0xFF000000.
		float[] tmp = {1f, 1f, 1f, 1f};
		readColor(arr.getAsJsonArray(), tmp);
		return TintOption.hex(rgbaToArgb(tmp));
	}

	/** Copies a hex color's components into the given RGBA array. */
	static void readHex(String hex, float[] dst) {
		System.arraycopy(parseHex(hex), 0, dst, 0, 4);
	}

	/** The ARGB hex's {r,g,b,a} — throws on malformed hex (callers parse-then-assign, see {@link #applyChanges}). */
	static float[] parseHex(String hex) {
		// Parsed as a long and then narrowed, so an eight-digit hex with the top bit set still
		// parses. For example, "80FF0000" gives a=128/255≈0.50, r=1, g=0, b=0. A six-digit hex has
		// a zero alpha byte. Text that is not hex throws NumberFormatException.
		int argb = (int) Long.parseLong(hex, 16);
		return new float[]{((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f, ((argb >>> 24)) / 255f};
	}

	/** Reads up to four clamped components into the given RGBA array. */
	private static void readColor(JsonArray arr, float[] dst) {
		// Components past the fourth are ignored, and a shorter array leaves the remaining
		// components untouched.
		for (int i = 0; i < Math.min(4, arr.size()); i++) {
			dst[i] = clamp01(arr.get(i).getAsFloat());
		}
	}

	/** Every registered block, none enabled, all white. */
	public static CellColorList createDefault() {
		return new CellColorList("Block Colors", () -> buildEntries(id -> false), white());
	}

	/**
	 * A block list over every registered block with the given ids enabled and colors hidden.
	 *
	 * @param defaultOrder the enabled ids, in the order used for the initial selection
	 */
	public static CellColorList blockList(String name, List<String> defaultOrder) {
		Set<String> blockSet = Set.copyOf(defaultOrder);
		// Set.copyOf accepts duplicate ids. List.copyOf snapshots the order, so later edits to the
		// caller's list have no effect.
		return new CellColorList(name, () -> buildEntries(blockSet::contains), white(), true, List.copyOf(defaultOrder));
	}

	/** Builds every registered non-air block's entry, enabled when the test accepts its id. */
	private static List<BlockEntry> buildEntries(Predicate<String> enabled) {
		List<BlockEntry> out = new ArrayList<>();
		for (class_2248 block : class_7923.field_41175) {
			// skip blocks whose default state is air
			if (block.method_9564().method_26215()) continue;
			class_2960 id = class_7923.field_41175.method_10221(block);
			if (id == null) continue;
			String fullId = id.toString();
			out.add(entry(fullId, prettify(id.method_12832()), "Blocks", enabled.test(fullId), 1f, 1f, 1f, 1f));
		}
		return out;
	}

	/**
	 * The Block Entity Debug preset: every registered block, with the known block-entity blocks enabled
	 * by default and colored per family; tracers are on for every entry.
	 */
	public static CellColorList createForBlockEntityDebug() {
		return new CellColorList("Block Colors", CellColorList::buildBlockEntityDebugEntries, white());
	}

	/** Every registered non-air block; enabled when it has a debug color or is picked by default. */
	private static List<BlockEntry> buildBlockEntityDebugEntries() {
		List<BlockEntry> out = new ArrayList<>();
		for (class_2248 block : class_7923.field_41175) {
			if (block.method_9564().method_26215()) continue;
			class_2960 id = class_7923.field_41175.method_10221(block);
			if (id == null) continue;
			String path = id.method_12832();
			int debugArgb = blockEntityDebugRgb(path);
			boolean enable = debugArgb != -1 || blockEntityDebugPicked(path);
			// -1 marks "no debug color", which cannot clash with a 24-bit RGB. Blocks without a
			// debug color get white.
			int argb = debugArgb == -1 ? 0xFFFFFF : debugArgb;
			out.add(entry(id.toString(), prettify(path), "Blocks", enable, argb, true));
		}
		return out;
	}

	/** The block-entity debug colors by id suffix (copper chest, shulker box) and by exact path (the rest), or -1. */
	private static int blockEntityDebugRgb(String path) {
		String trimmed;
		// For example, "exposed_copper_chest" maps to "copper_chest" and "red_shulker_box" maps to
		// "shulker_box".
		if (path.endsWith("copper_chest")) trimmed = "copper_chest";
		else if (path.endsWith("shulker_box")) trimmed = "shulker_box";
		else trimmed = path;
		return switch (trimmed) {
			case "copper_chest" -> 0x9C5B00;
			case "furnace", "blast_furnace", "smoker" -> 0x646464;
			case "barrel" -> 0x644B32;
			case "chest" -> 0x9C5B00;
			case "trapped_chest" -> 0xD23232;
			case "ender_chest" -> 0x7500FF;
			case "hopper" -> 0x505050;
			case "decorated_pot" -> 0xB46428;
			case "dispenser", "dropper" -> 0x785A3C;
			case "spawner" -> 0x8A7EA6;
			case "crafter" -> 0x3CB4A0;
			case "shulker_box" -> 0x86009E;
			case "piston_head", "moving_piston", "piston", "sticky_piston" -> 0x00FF00;
			case "beehive", "bee_nest" -> 0xF0C800;
			case "beacon" -> 0x00F0DC;
			case "brewing_stand" -> 0x7828C8;
			case "lectern" -> 0xD2AA50;
			case "jukebox" -> 0x1EC864;
			case "enchanting_table" -> 0xC80000;
			case "comparator" -> 0xC83232;
			case "conduit" -> 0x00B4F0;
			default -> -1;
		};
	}

	/** The other block-entity blocks that are enabled by default. */
	private static boolean blockEntityDebugPicked(String path) {
		// Matches any path containing "sign" anywhere, including wall and hanging variants.
		if (path.contains("sign")) return true;
		return switch (path) {
			case "bell", "campfire", "soul_campfire", "jigsaw", "structure_block",
					"command_block", "chain_command_block", "repeating_command_block",
					"end_portal", "end_gateway", "sculk_sensor", "calibrated_sculk_sensor",
					"sculk_catalyst", "sculk_shrieker", "suspicious_sand",
					"suspicious_gravel", "trial_spawner", "vault", "chiseled_bookshelf",
					"daylight_detector" -> true;
			// The "_banner" suffix also matches wall banners.
			default -> path.endsWith("_bed")
					|| path.endsWith("_banner")
					|| path.endsWith("_skull") || path.endsWith("_head");
		};
	}

	/** Display name from a block id path ({@code "nether_bricks"} → {@code "Nether Bricks"}). */
	private static String prettify(String path) {
		String[] parts = path.split("_");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			// Empty parts from doubled or leading underscores are skipped. "a__b" gives "A B",
			// since split drops trailing empty parts.
			if (parts[i].isEmpty()) continue;
			sb.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].substring(1));
			if (i < parts.length - 1) sb.append(" ");
		}
		return sb.toString();
	}

	private static float[] white() { return new float[] {1f, 1f, 1f, 1f}; }

	private static BlockEntry entry(String id, String name, String category, boolean enabled, float r, float g, float b, float a) {
		float[] enColor = {r, g, b, a};
		// The tracer color starts equal to the block color but in its own array, so editing one
		// leaves the other.
		return new BlockEntry(id, name, category, new FlagBox(enabled), enColor, new FlagBox(false), copyColor(enColor));
	}

	private static BlockEntry entry(String id, String name, String category, boolean enabled, int rgb, boolean tracer) {
		// Takes a 24-bit RGB; alpha is always 1.
		float[] enColor = {((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, 1f};
		return new BlockEntry(id, name, category, new FlagBox(enabled), enColor, new FlagBox(tracer), copyColor(enColor));
	}

	private static BlockEntry copyEntry(BlockEntry e) {
		return new BlockEntry(e.id(), e.displayName(), e.category(),
				new FlagBox(e.enabled().get()), copyColor(e.color()),
				new FlagBox(e.tracerEnabled().get()), copyColor(e.tracerColor()));
	}

	/**
	 * Only the first four components are copied; a shorter array throws.
	 */
	private static float[] copyColor(float[] c) { return new float[] {c[0], c[1], c[2], c[3]}; }

	/** Packs an RGBA [0,1] array to an ARGB int (clamped; NaN/Inf components read as 1). */
	public static int rgbaToArgb(float[] c) {
		int r = Math.round(clamp01(c[0]) * 255);
		int g = Math.round(clamp01(c[1]) * 255);
		int b = Math.round(clamp01(c[2]) * 255);
		int a = Math.round(clamp01(c[3]) * 255);
		// Alpha lands in the sign bit, so opaque colors are negative ints; opaque white is -1.
		// Example: {1, 0.5, 0, 1} gives r=255, g=round(127.5)=128, b=0, a=255, packed as
		// 0xFFFF8000.
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	private static float clamp01(float v) {
		if (Float.isNaN(v) || Float.isInfinite(v)) return 1f;
		return Math.max(0f, Math.min(1f, v));
	}

	/**
	 * A per-block entry with its own enabled state and color, plus an optional per-block tracer with its
	 * own color.
	 *
	 * <p>{@link #color} and {@link #tracerColor} are mutable RGBA arrays; {@link #enabled} and
	 * {@link #tracerEnabled} are {@link FlagBox} cells.
	 */
	@Environment(EnvType.CLIENT)
	public record BlockEntry(String id, String displayName, String category, FlagBox enabled, float[] color,
							 FlagBox tracerEnabled, float[] tracerColor) {}
}
