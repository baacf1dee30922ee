package net.minecraft;

/** Stand-in for Minecraft's RegistryKeys: only what this mod calls. */
public class class_7924 {
    public static final class_5321 field_41236 = new class_5321<>(class_2960.method_60656("biome"));
    public static final class_5321 field_41238 = new class_5321<>(class_2960.method_60656("configured_carver"));
    public static final class_5321 field_41239 = new class_5321<>(class_2960.method_60656("configured_feature"));
    public static final class_5321 field_41240 = new class_5321<>(class_2960.method_60656("density_function"));
    public static final class_5321 field_41243 = new class_5321<>(class_2960.method_60656("chunk_generator_settings"));
    public static final class_5321 field_41244 = new class_5321<>(class_2960.method_60656("noise_parameters"));
    public static final class_5321<class_2378<class_6796>> field_41245 = new class_5321<>(class_2960.method_60656("placed_feature"));
    public static final class_5321 field_41247 = new class_5321<>(class_2960.method_60656("processor_list"));
    public static final class_5321 field_41265 = new class_5321<>(class_2960.method_60656("field_41265"));
    public static final class_5321 field_43089 = new class_5321<>(class_2960.method_60656("multi_noise_biome_source_parameter_list"));
}
