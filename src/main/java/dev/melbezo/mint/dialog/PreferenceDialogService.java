/*
 * Builds Paper dialogs that let a player view and edit preferences, and applies the values those
 * dialogs send back as commands. The main menu has one button per plugin namespace that runs
 * "/prefs <namespace>". The plugin dialog has one input per preference and a Save button whose
 * command template "/prefs saveall ..." receives the typed values. Enum preferences also get a
 * selection dialog: its search box builds a "/prefs enum ..." command and its value buttons run
 * "/prefs set ...". setPreference and saveAllPreferences parse the incoming text, check numeric
 * ranges, store values through PreferenceService and report the result in the player's theme
 * colors.
 */
package dev.melbezo.mint.dialog;

import dev.melbezo.mint.Registry;
import dev.melbezo.mint.preferences.Preference;
import dev.melbezo.mint.preferences.PreferenceService;
import dev.melbezo.mint.preferences.PreferenceType;
import dev.melbezo.mint.theme.ColorRole;
import dev.melbezo.mint.theme.Theme;
import dev.melbezo.mint.theme.ThemeService;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.DialogRegistryEntry;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.type.DialogType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Service for showing GUI preference dialogs to players.
 * Uses themed colors from ThemeService for consistent styling.
 * Uses the Paper dialog registry API for modern dialog support.
 */
public class PreferenceDialogService {

    // Command keys for dialog actions
    public static final Key OPEN_NAMESPACE_KEY = Key.key("mint", "pref_open_namespace");
    public static final Key ENUM_SELECT_KEY = Key.key("mint", "pref_enum_select");
    public static final Key OPEN_ENUM_KEY = Key.key("mint", "pref_open_enum");
    public static final Key BACK_TO_MAIN_KEY = Key.key("mint", "pref_back_main");
    public static final Key ENUM_SEARCH_KEY = Key.key("mint", "pref_enum_search");
    public static final Key ENUM_CLEAR_SEARCH_KEY = Key.key("mint", "pref_enum_clear_search");

    private final PreferenceService preferenceService;
    private final ThemeService themeService;
    /**
     * Taken from ThemeService once, at construction, and scanned by findColorRole on every color
     * lookup.
     */
    private final Registry<String, ColorRole> colorRoleRegistry;

    public PreferenceDialogService(PreferenceService preferenceService,
                                   ThemeService themeService) {
        this.preferenceService = preferenceService;
        this.themeService = themeService;
        this.colorRoleRegistry = themeService.getColorRoleRegistry();
    }

    public PreferenceService getPreferenceService() {
        return preferenceService;
    }

    public ThemeService getThemeService() {
        return themeService;
    }

    // ========== Themed Color Helpers ==========

    /**
     * Gets the player's current theme.
     */
    private Theme getTheme(Player player) {
        // The theme is looked up by UUID on every call, so a theme change shows in the next dialog
        // or message built.
        return themeService.getPlayerCurrentTheme(player.getUniqueId());
    }

    /**
     * Gets a themed TextColor for the given color role identifier.
     */
    private TextColor getThemedColor(Player player, String role) {
        // The role string is turned into a ColorRole first; the theme then picks the color for
        // that role.
        Theme theme = getTheme(player);
        return theme.getColor(findColorRole(role));
    }

    /**
     * Finds a ColorRole by its identifier string.
     */
    private ColorRole findColorRole(String identifier) {
        // Linear scan comparing identifiers exactly; the first registered role with a matching
        // identifier wins.
        for (ColorRole role : colorRoleRegistry.values()) {
            if (role.identifier().equals(identifier)) {
                return role;
            }
        }
        // When no registered role matches, a fresh ColorRole carrying the identifier is handed to
        // the theme; the color returned for it is decided by Theme.getColor.
        return new ColorRole(identifier);
    }

    // ========== Main Preferences Menu ==========

    /**
     * Shows the main preferences menu with plugin buttons.
     */
    public void showPreferencesDialog(@NotNull Player player) {
        Set<String> namespaces = preferenceService.getPluginNamespaces();

        // With no namespaces a themed chat message is sent instead of an empty dialog.
        if (namespaces.isEmpty()) {
            TextColor warningColor = getThemedColor(player, "warning");
            player.sendMessage(Component.text("No preferences available.", warningColor));
            return;
        }

        // Get themed colors
        TextColor primaryColor = getThemedColor(player, "primary");
        TextColor secondaryColor = getThemedColor(player, "secondary");
        TextColor neutralColor = getThemedColor(player, "neutral");

        // Build plugin buttons
        List<ActionButton> pluginButtons = new ArrayList<>();
        // Buttons appear in the iteration order of the set returned by getPluginNamespaces.
        for (String namespace : namespaces) {
            Collection<Preference<?>> prefs = preferenceService.getPreferencesByPlugin(namespace);
            int count = prefs.size();
            // The plugin's display name comes from the first preference; each namespace returned
            // must have at least one preference, since next() on an empty collection throws
            // NoSuchElementException.
            Component pluginName = prefs.iterator().next().plugin().displayName();

            // Tooltip pluralizes by count: 1 gives "1 preference", 3 gives "3 preferences". The
            // command escapes the namespace so a name with spaces stays one argument.
            ActionButton button = ActionButton.builder(pluginName)
                    .tooltip(Component.text(count + " preference" + (count != 1 ? "s" : ""), neutralColor))
                    .width(150)
                    .action(DialogAction.staticAction(
                            ClickEvent.runCommand("/prefs " + escapeArg(namespace))))
                    .build();

            pluginButtons.add(button);
        }

        // Build dialog body
        List<DialogBody> body = List.of(
                DialogBody.plainMessage(Component.text("Select a plugin to view preferences.", secondaryColor))
        );

        // Create dialog with multi-action layout
        DialogBase base = DialogBase.create(
                Component.text("Preferences", primaryColor),
                null, // externalTitle
                true, // canCloseWithEscape
                false, // pause
                DialogBase.DialogAfterAction.CLOSE,
                body,
                List.of() // no inputs
        );

        // Two columns, so plugin buttons are laid out two per row; null means no separate exit
        // button.
        DialogType type = DialogType.multiAction(pluginButtons, null, 2);
        // The builder starts from factory.empty(), and base and type are both set before the
        // dialog is built.
        Dialog dialog = Dialog.create(factory -> factory.empty()
                .base(base)
                .type(type));

        player.showDialog(dialog);
    }

    // ========== Plugin Preferences Dialog ==========

    /**
     * Shows preferences for a specific plugin namespace with input fields.
     * Uses DialogInputFactory to create appropriate input types.
     */
    public void showPluginDialog(@NotNull Player player, @NotNull String namespace) {
        Collection<Preference<?>> preferences = preferenceService.getPreferencesByPlugin(namespace);

        // An unknown or empty namespace gets a warning message rather than a dialog.
        if (preferences.isEmpty()) {
            TextColor warningColor = getThemedColor(player, "warning");
            player.sendMessage(Component.text("No preferences for plugin: " + namespace, warningColor));
            return;
        }

        // Get themed colors
        TextColor primaryColor = getThemedColor(player, "primary");
        TextColor secondaryColor = getThemedColor(player, "secondary");
        TextColor accentColor = getThemedColor(player, "accent");
        TextColor neutralColor = getThemedColor(player, "neutral");
        TextColor successColor = getThemedColor(player, "success");

        UUID playerId = player.getUniqueId();

        // Create inputs for each preference
        List<DialogInput> inputs = new ArrayList<>();
        // Both lists are appended together in the loop below, so index i of inputs always belongs
        // to index i of allInputPreferences; the save-command loop depends on that pairing.
        List<Preference<?>> allInputPreferences = new ArrayList<>(); // Track ALL preferences with inputs (regular and enum)

        // Each preference takes one of three paths: a factory-built input, a text input for
        // selection-dialog types, or no input at all; preferences on the third path also get no
        // entry in the save command.
        for (Preference<?> preference : preferences) {
            // Try standard input creation first
            DialogInput input = createThemedInputForPreference(preference, playerId, player);
            if (input != null) {
                inputs.add(input);
                allInputPreferences.add(preference);
            } else if (DialogInputFactory.requiresSelectionDialog(preference.type())) {
                // For enum preferences, add text input for quick editing
                Object currentValue = preferenceService.get(playerId, preference);
                // Enum values are shown in formatted form, e.g. MAIN_MENU as "Main Menu";
                // findEnumValueByName in saveAllPreferences accepts that form back.
                String displayValue = formatEnumValue(currentValue);
                // This sanitized key is what the $(...) placeholder in the save command refers to,
                // so the two must stay identical.
                String inputKey = DialogInputFactory.sanitizeKey(preference.key().asString());

                DialogInput enumInput = DialogInput.text(inputKey, preference.displayName())
                        .width(200)
                        .initial(displayValue)
                        .maxLength(100)
                        .build();

                inputs.add(enumInput);
                allInputPreferences.add(preference);
            }
        }

        // Same first-element lookup as in the main menu; preferences is known to be non-empty
        // here.
        Component pluginName = preferences.iterator().next().plugin().displayName();

        // Build dialog body
        List<DialogBody> body = new ArrayList<>();
        body.add(DialogBody.plainMessage(
                Component.text("Modify your ")
                        .append(pluginName)
                        .append(Component.text(" preferences."))
                        .color(secondaryColor)));

        // Build save all command
        StringBuilder saveCommand = new StringBuilder("/prefs saveall " + escapeArg(namespace));
        // Each input adds " name=$(key)", e.g. "/prefs saveall mint volume=$(volume)
        // mode=$(mode)"; at click time the template's placeholders are filled with the current
        // input values.
        for (int i = 0; i < inputs.size(); i++) {
            DialogInput input = inputs.get(i);
            Preference<?> pref = allInputPreferences.get(i);
            saveCommand.append(" ").append(pref.name()).append("=$(").append(input.key()).append(")");
        }

        // Create single SAVE button
        List<ActionButton> actions = new ArrayList<>();
        // With no inputs the command has no placeholders, so it is sent as a plain command;
        // otherwise commandTemplate is needed for the $(...) substitution.
        ActionButton saveButton = ActionButton.builder(Component.text("Save", successColor))
                .width(100)
                .action(inputs.isEmpty()
                        ? DialogAction.staticAction(ClickEvent.runCommand(saveCommand.toString()))
                        : DialogAction.commandTemplate(saveCommand.toString()))
                .build();
        actions.add(saveButton);

        // Add back button
        ActionButton backButton = ActionButton.builder(Component.text("Back", neutralColor))
                .width(100)
                .action(DialogAction.staticAction(ClickEvent.runCommand("/prefs")))
                .build();
        // Back runs "/prefs" with no arguments, the same command text shown for returning to the
        // main menu.
        actions.add(backButton);

        // color() on the appended result styles the outer component, so the plugin name and "
        // Preferences" both take the primary color unless they carry their own.
        DialogBase base = DialogBase.builder(
                        pluginName
                                .append(Component.text(" Preferences"))
                                .color(primaryColor))
                .body(body)
                .inputs(inputs)
                .canCloseWithEscape(true)
                .build();

        // One column, so Save and Back are stacked.
        DialogType type = DialogType.multiAction(actions, null, 1);
        Dialog dialog = Dialog.create(factory -> factory.empty()
                .base(base)
                .type(type));

        player.showDialog(dialog);
    }

    // ========== Enum Selection Dialog ==========

    /**
     * Shows a dialog with buttons for all enum values, with optional search.
     *
     * @param player      The player to show the dialog to
     * @param namespace   The plugin namespace
     * @param preferenceKey The preference key
     * @param searchQuery Optional search filter (null or empty shows all)
     * @param <E>         The enum type
     */
    public <E extends Enum<E>> void showEnumSelectionDialog(@NotNull Player player,
                                                            @NotNull String namespace,
                                                            @NotNull String preferenceKey,
                                                            @Nullable String searchQuery) {
        // Matches by the preference's name within the namespace; an unknown pair ends with an
        // error message.
        Preference<?> preference = findPreference(namespace, preferenceKey);
        if (preference == null) {
            TextColor errorColor = getThemedColor(player, "error");
            player.sendMessage(Component.text("Preference not found.", errorColor));
            return;
        }

        PreferenceType<?> prefType = preference.type();
        @SuppressWarnings("unchecked")
        Class<E> enumClass = (Class<E>) DialogInputFactory.getEnumClass(prefType);

        // getEnumClass yields null for non-enum types, and the dialog is only meaningful for
        // enums.
        if (enumClass == null) {
            TextColor errorColor = getThemedColor(player, "error");
            player.sendMessage(Component.text("Invalid preference type.", errorColor));
            return;
        }

        // Get themed colors
        TextColor primaryColor = getThemedColor(player, "primary");
        TextColor secondaryColor = getThemedColor(player, "secondary");
        TextColor accentColor = getThemedColor(player, "accent");
        TextColor successColor = getThemedColor(player, "success");
        TextColor neutralColor = getThemedColor(player, "neutral");

        // Constants come in declaration order, which is the order the buttons appear in.
        E[] allConstants = enumClass.getEnumConstants();
        @SuppressWarnings("unchecked")
        E currentValue = (E) preferenceService.get(player.getUniqueId(), preference);

        // Sanitize for input key
        String safeNamespace = namespace.replaceAll("[^a-zA-Z0-9]", "_");
        String safeKey = preferenceKey.replaceAll("[^a-zA-Z0-9]", "_");
        String searchInputKey = "enum_search_" + safeNamespace + "_" + safeKey;

        // Create text input for search - value is read via placeholder
        DialogInput searchInput = DialogInput.text(searchInputKey,
                        Component.text("Search", primaryColor))
                .width(200)
                .initial(searchQuery != null ? searchQuery : "")
                .maxLength(100)
                .build();

        // Filter constants based on search query
        List<E> filteredConstants = filterEnumConstants(allConstants, searchQuery);

        // Build dialog body
        List<DialogBody> body = new ArrayList<>();
        body.add(DialogBody.plainMessage(Component.text("Select a value for this preference.", secondaryColor)));

        // The count line only appears for a non-blank query, e.g. "Showing 2 of 16 values" when
        // two constants match.
        if (searchQuery != null && !searchQuery.isBlank()) {
            body.add(DialogBody.plainMessage(Component.text("Showing " + filteredConstants.size() + " of " + allConstants.length + " values", accentColor)));
        }

        // Build enum value buttons
        List<ActionButton> enumButtons = new ArrayList<>();
        // The current value is marked with a check mark and the success color, e.g. "✔ Dark Blue";
        // others use the accent color.
        for (E constant : filteredConstants) {
            boolean isSelected = constant.equals(currentValue);
            Component label = Component.text(
                    (isSelected ? "\u2714 " : "") + formatEnumName(constant.name()),
                    isSelected ? successColor : accentColor);

            // The button sends the raw constant name such as DARK_BLUE, which setPreference
            // resolves with an exact, case-sensitive Enum.valueOf.
            ActionButton button = ActionButton.builder(label)
                    .width(150)
                    .action(DialogAction.staticAction(
                            ClickEvent.runCommand(
                                    "/prefs set " + escapeArg(namespace) + " " + escapeArg(preferenceKey) + " " + escapeArg(constant.name()))))
                    .build();
            enumButtons.add(button);
        }

        // Build action buttons
        List<ActionButton> actions = new ArrayList<>();

        // Search button - uses placeholder which will be resolved when clicked
        ActionButton searchButton = ActionButton.builder(Component.text("Search", primaryColor))
                .width(100)
                .action(DialogAction.commandTemplate(
                        "/prefs enum " + escapeArg(namespace) + " " + escapeArg(preferenceKey) + " $(" + searchInputKey + ")"))
                .build();
        // The typed search text is substituted into $(searchInputKey) when clicked, so the
        // resulting "/prefs enum" command carries it as its last argument.
        actions.add(searchButton);

        // Back button
        ActionButton backButton = ActionButton.builder(Component.text("Back", neutralColor))
                .width(80)
                .action(DialogAction.staticAction(ClickEvent.runCommand("/prefs " + escapeArg(namespace))))
                .build();
        // Back runs "/prefs <namespace>", the same command the main menu's plugin buttons run.
        actions.add(backButton);

        // Combine search, back, and enum buttons
        List<ActionButton> allButtons = new ArrayList<>(actions);
        // Search and Back go first, so with two columns they fill the top row ahead of the value
        // buttons.
        allButtons.addAll(enumButtons);

        // Create dialog with title and input
        DialogBase base = DialogBase.builder(preference.displayName().color(primaryColor))
                .body(body)
                .inputs(List.of(searchInput))
                .canCloseWithEscape(true)
                .build();

        DialogType dialogType = DialogType.multiAction(allButtons, null, 2);
        Dialog dialog = Dialog.create(factory -> factory.empty()
                .base(base)
                .type(dialogType));

        player.showDialog(dialog);
    }

    // ========== Preference Modification ==========

    /**
     * Sets a preference value with validation for all numeric types, strings, and enums.
     */
    public <E extends Enum<E>> void setPreference(@NotNull Player player,
                                                  @NotNull String namespace,
                                                  @NotNull String preferenceKey,
                                                  @NotNull String value) {
        Preference<?> preference = findPreference(namespace, preferenceKey);
        if (preference == null) {
            TextColor errorColor = getThemedColor(player, "error");
            player.sendMessage(Component.text("Preference not found: " + namespace + ":" + preferenceKey, errorColor));
            return;
        }

        PreferenceType<?> prefType = preference.type();
        @SuppressWarnings("unchecked")
        Class<E> enumClass = (Class<E>) DialogInputFactory.getEnumClass(prefType);

        // Enums are matched by exact constant name only; "main_menu" or "Main Menu" throw
        // IllegalArgumentException and give "Invalid value", unlike the lenient matching in
        // saveAllPreferences.
        if (enumClass != null) {
            try {
                E enumValue = Enum.valueOf(enumClass, value);
                @SuppressWarnings("unchecked")
                Preference<E> enumPref = (Preference<E>) preference;
                preferenceService.set(player.getUniqueId(), enumPref, enumValue);
                TextColor successColor = getThemedColor(player, "success");
                player.sendMessage(Component.text("Set " + PlainTextComponentSerializer.plainText().serialize(preference.displayName()) + " to " + formatEnumName(enumValue.name()), successColor));
            } catch (IllegalArgumentException e) {
                TextColor errorColor = getThemedColor(player, "error");
                player.sendMessage(Component.text("Invalid value: " + value, errorColor));
            }
        } else {
            try {
                // parseValue returns null for any class it does not handle, and then nothing is
                // stored and no message is sent.
                Object parsedValue = parseValue(value, prefType.preferenceClass());
                if (parsedValue == null) return;

                // Validate numeric range
                if (preference instanceof Preference.Numeric<?> && parsedValue instanceof Number) {
                    Preference.Numeric<?> numericPref = (Preference.Numeric<?>) preference;
                    Number numValue = (Number) parsedValue;
                    if (!validateNumericRange(numericPref, numValue)) {
                        TextColor errorColor = getThemedColor(player, "error");
                        String rangeMsg = formatRangeMessage(numericPref);
                        player.sendMessage(Component.text("Value " + value + " is out of range. " + rangeMsg, errorColor));
                        return;
                    }
                }

                @SuppressWarnings("unchecked")
                Preference<Object> objPref = (Preference<Object>) preference;
                preferenceService.set(player.getUniqueId(), objPref, parsedValue);
                TextColor successColor = getThemedColor(player, "success");
                player.sendMessage(Component.text("Set " + PlainTextComponentSerializer.plainText().serialize(preference.displayName()) + " to " + value, successColor));
            } catch (Exception e) {
                TextColor errorColor = getThemedColor(player, "error");
                player.sendMessage(Component.text("Invalid value: " + value, errorColor));
            }
        }
    }

    /**
     * Saves all preference values in a single command.
     */
    @SuppressWarnings("unchecked")
    public void saveAllPreferences(@NotNull Player player,
                                   @NotNull String namespace,
                                   @NotNull String pairs) {
        Collection<Preference<?>> preferences = preferenceService.getPreferencesByPlugin(namespace);
        // An unknown namespace ends quietly, with no message to the player.
        if (preferences.isEmpty()) return;

        TextColor successColor = getThemedColor(player, "success");
        TextColor errorColor = getThemedColor(player, "error");
        TextColor warningColor = getThemedColor(player, "warning");

        UUID playerId = player.getUniqueId();
        int savedCount = 0;

        // Parse pairs: format is "key1=value1 key2=value2"; a value runs up to the space before the next key=
        String[] keyValuePairs = pairs.split(" (?=[^ =]+=)");
        // The split happens only at a space followed by a run of non-space, non-"=" characters and
        // then "=". So "mode=Main Menu volume=5" gives "mode=Main Menu" and "volume=5", keeping
        // spaces inside values. A value containing " word=" is split at that point.
        for (String pair : keyValuePairs) {
            // Splitting at the first "=" only lets a value contain "=": "a=b=c" gives key "a" and
            // value "b=c". Pieces with no "=" are skipped without a message.
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                String key = parts[0];
                String value = parts[1];

                // Names not found in the namespace are skipped without a message.
                Preference<?> preference = findPreference(namespace, key);
                if (preference != null) {
                    PreferenceType<?> prefType = preference.type();
                    Class<?> enumClass = DialogInputFactory.getEnumClass(prefType);

                    try {
                        if (enumClass != null) {
                            // Lenient matching here accepts formatted names like "Main Menu". A
                            // miss sends a warning listing every valid formatted name and does not
                            // count as saved.
                            Enum<?> enumValue = findEnumValueByName((Class<? extends Enum<?>>) enumClass, value);
                            if (enumValue != null) {
                                Preference<Object> objPref = (Preference<Object>) preference;
                                preferenceService.set(playerId, objPref, enumValue);
                                savedCount++;
                            } else {
                                // Show warning for invalid enum value
                                String validValues = String.join(", ", getFormattedEnumNames((Class<? extends Enum<?>>) enumClass));
                                player.sendMessage(Component.text(
                                        "Invalid value for " + PlainTextComponentSerializer.plainText().serialize(preference.displayName()) + ": \"" + value +
                                                "\". Valid values: " + validValues, warningColor));
                            }
                        } else {
                            Object parsedValue = parseValue(value, prefType.preferenceClass());
                            // A null parse result (unsupported class) skips the entry silently.
                            if (parsedValue != null) {
                                // Validate numeric range
                                if (preference instanceof Preference.Numeric<?> && parsedValue instanceof Number) {
                                    Preference.Numeric<?> numericPref = (Preference.Numeric<?>) preference;
                                    Number numValue = (Number) parsedValue;
                                    if (!validateNumericRange(numericPref, numValue)) {
                                        String rangeMsg = formatRangeMessage(numericPref);
                                        player.sendMessage(Component.text("Failed to save " + key + ": value " + value + " is out of range. " + rangeMsg, errorColor));
                                        // continue moves on to the next pair, so one out-of-range
                                        // value does not stop the others from saving.
                                        continue; // Skip saving, continue to next preference
                                    }
                                }

                                Preference<Object> objPref = (Preference<Object>) preference;
                                preferenceService.set(playerId, objPref, parsedValue);
                                savedCount++;
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures land here with the exception's own message, e.g. the
                        // NumberFormatException text for "abc".
                        player.sendMessage(Component.text("Failed to save " + key + ": " + e.getMessage(), errorColor));
                    }
                }
            }
        }

        // The summary appears only if at least one value was stored; if every entry failed, the
        // player sees only the per-entry messages.
        if (savedCount > 0) {
            player.sendMessage(Component.text("Saved " + savedCount + " preference" + (savedCount != 1 ? "s" : "") + "!", successColor));
        }
    }

    // ========== Helper Methods ==========

    /**
     * Find enum value by formatted name (case-insensitive, handles spaces/underscores)
     */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Enum<?> findEnumValueByName(Class<? extends Enum<?>> enumClass, String formattedName) {
        // Lower-cased and trimmed for the comparisons in the loop; the final fallback uses the
        // untrimmed input.
        String lowerInput = formattedName.toLowerCase().trim();

        // Try matching formatted name (e.g., "Arial" matches "ARIAL", "Main Menu" matches "MAIN_MENU")
        for (Enum<?> constant : enumClass.getEnumConstants()) {
            // Three lowercase forms are tried per constant; for MAIN_MENU they are "main menu",
            // "main_menu" and "main menu", so inputs "Main Menu", "main_menu" and " main menu "
            // all match.
            String formattedConstant = formatEnumName(constant.name()).toLowerCase();
            if (formattedConstant.equals(lowerInput)) {
                return constant;
            }

            // Also try underscore conversion (e.g., "main menu" -> "main_menu")
            String underscoreConstant = formattedConstant.replace(" ", "_");
            if (underscoreConstant.equals(lowerInput)) {
                return constant;
            }

            // Try original enum name format
            String spacedConstant = constant.name().toLowerCase().replace("_", " ");
            if (spacedConstant.equals(lowerInput)) {
                return constant;
            }
        }

        // Try exact enum name match (with underscores)
        try {
            // Fallback to an upper-cased name with spaces turned into underscores. This catches
            // names the formatted forms lose, e.g. constant A__B formats to "a b", but input
            // "a__b" becomes "A__B" here.
            return Enum.valueOf((Class) enumClass, formattedName.toUpperCase().replace(" ", "_"));
        } catch (IllegalArgumentException e) {
            // A null result makes the caller warn with the list of valid values.
            return null;
        }
    }

    /**
     * Get formatted enum value names for error messages
     */
    private List<String> getFormattedEnumNames(Class<? extends Enum<?>> enumClass) {
        // Names follow declaration order, e.g. [DARK_BLUE, RED] gives "Dark Blue, Red" once
        // joined.
        return Arrays.stream(enumClass.getEnumConstants())
                .map(e -> formatEnumName(e.name()))
                .toList();
    }

    @Nullable
    private Preference<?> findPreference(String namespace, String key) {
        // Linear scan by name; the first preference whose name equals the key is returned.
        for (Preference<?> p : preferenceService.getPreferencesByPlugin(namespace)) {
            if (p.name().equals(key)) return p;
        }
        return null;
    }

    @Nullable
    private <T> DialogInput createThemedInputForPreference(Preference<?> preference, UUID playerId, Player player) {
        @SuppressWarnings("unchecked")
        Preference<T> typed = (Preference<T>) preference;
        // The current value is read before building the input, so the field opens with the
        // player's stored value.
        T currentValue = preferenceService.get(playerId, typed);

        // Create label with themed color
        TextColor accentColor = getThemedColor(player, "accent");
        Component themedLabel = preference.displayName().color(accentColor);

        // May return null when the factory has no input for the type; showPluginDialog then falls
        // back to a text input for selection-dialog types.
        return DialogInputFactory.createInputWithLabel(typed, currentValue, themedLabel);
    }

    @SuppressWarnings("unchecked")
    private <T> T parseValue(String arg, Class<?> typeClass) {
        // Dispatch is on the exact class, wrapper or primitive; any parse exception propagates to
        // the caller's catch.
        if (typeClass == Boolean.class || typeClass == boolean.class) {
            // parseBoolean never throws: only "true" in any case gives true, and every other text,
            // including "yes", gives false.
            return (T) Boolean.valueOf(Boolean.parseBoolean(arg));
        } else if (typeClass == String.class) {
            return (T) arg;
        } else if (typeClass == Integer.class || typeClass == int.class) {
            return (T) Integer.valueOf(Integer.parseInt(arg));
        } else if (typeClass == Long.class || typeClass == long.class) {
            return (T) Long.valueOf(Long.parseLong(arg));
        } else if (typeClass == Float.class || typeClass == float.class) {
            return (T) Float.valueOf(Float.parseFloat(arg));
        } else if (typeClass == Double.class || typeClass == double.class) {
            return (T) Double.valueOf(Double.parseDouble(arg));
        } else if (typeClass == Short.class || typeClass == short.class) {
            return (T) Short.valueOf(Short.parseShort(arg));
        } else if (typeClass == Byte.class || typeClass == byte.class) {
            return (T) Byte.valueOf(Byte.parseByte(arg));
        }
        // Any other class yields null, which both callers treat as "do not save".
        return null;
    }

    /**
     * Quoting happens only for spaces or quotes: "my plugin" becomes "\"my plugin\"", and a"b
     * becomes "a\"b" wrapped in quotes; other text passes unchanged.
     */
    private static String escapeArg(String s) {
        if (s.contains(" ") || s.contains("\"")) {
            return "\"" + s.replace("\"", "\\\"") + "\"";
        }
        return s;
    }

    /**
     * Splits on underscores and capitalizes each non-empty part: DARK_BLUE gives "Dark Blue", and
     * A__B gives "A B" because empty parts are dropped.
     */
    private static String formatEnumName(String name) {
        String[] parts = name.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                if (sb.length() > 0) sb.append(" ");
                sb.append(Character.toUpperCase(part.charAt(0)));
                if (part.length() > 1) {
                    sb.append(part.substring(1));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Validates if a numeric value is within range of its Preference.Numeric.
     * Checks type compatibility and calls the appropriate isInRange method.
     */
    private static boolean validateNumericRange(Preference.Numeric<?> numericPref, Number value) {
        try {
            // The Numeric type is taken from the runtime class of the default value. The parsed
            // number is converted with that type's xValue method before isInRange is called.
            Class<?> targetClass = numericPref.getDefault().getClass();

            if (targetClass == Integer.class) {
                @SuppressWarnings("unchecked")
                Preference.Numeric<Integer> intPref = (Preference.Numeric<Integer>) numericPref;
                return intPref.isInRange(value.intValue());
            } else if (targetClass == Long.class) {
                @SuppressWarnings("unchecked")
                Preference.Numeric<Long> longPref = (Preference.Numeric<Long>) numericPref;
                return longPref.isInRange(value.longValue());
            } else if (targetClass == Float.class) {
                @SuppressWarnings("unchecked")
                Preference.Numeric<Float> floatPref = (Preference.Numeric<Float>) numericPref;
                return floatPref.isInRange(value.floatValue());
            } else if (targetClass == Double.class) {
                @SuppressWarnings("unchecked")
                Preference.Numeric<Double> doublePref = (Preference.Numeric<Double>) numericPref;
                return doublePref.isInRange(value.doubleValue());
            } else if (targetClass == Short.class) {
                @SuppressWarnings("unchecked")
                Preference.Numeric<Short> shortPref = (Preference.Numeric<Short>) numericPref;
                return shortPref.isInRange(value.shortValue());
            } else if (targetClass == Byte.class) {
                @SuppressWarnings("unchecked")
                Preference.Numeric<Byte> bytePref = (Preference.Numeric<Byte>) numericPref;
                return bytePref.isInRange(value.byteValue());
            }
            // A default of any other numeric class, or an exception such as a null default, counts
            // as out of range, so the value is rejected.
            return false;
        } catch (Exception e) {
            // If type check fails, assume not in range
            return false;
        }
    }

    /**
     * Formats a human-readable message describing the valid range for a Preference.Numeric.
     */
    private static String formatRangeMessage(Preference.Numeric<?> numericPref) {
        // Bounds may be null: min 0 and max 100 give "Allowed range: [0, 100]"; only min 5 gives
        // "Minimum value: 5"; with no bounds the message ends at "out of range. ".
        Number min = numericPref.min();
        Number max = numericPref.max();

        if (min != null && max != null) {
            return "Allowed range: [" + min + ", " + max + "]";
        } else if (min != null) {
            return "Minimum value: " + min;
        } else if (max != null) {
            return "Maximum value: " + max;
        }

        return "";
    }

    /**
     * Filters enum constants based on search query.
     * Matches against formatted name (case-insensitive).
     *
     * @param constants The enum constants to filter
     * @param query The search query (null or empty returns all)
     * @param <E> The enum type
     * @return Filtered list of enum constants
     */
    private <E extends Enum<E>> List<E> filterEnumConstants(E[] constants, @Nullable String query) {
        // A blank query returns a fixed-size list view over the constants array, in declaration
        // order.
        if (query == null || query.isBlank()) {
            return Arrays.asList(constants);
        }

        String lowerQuery = query.toLowerCase();
        // Substring match on the lower-cased formatted name: "blue" matches DARK_BLUE and
        // LIGHT_BLUE, but "dark_blue" matches nothing because formatted names use spaces.
        return Arrays.stream(constants)
                .filter(e -> formatEnumName(e.name()).toLowerCase().contains(lowerQuery))
                .collect(Collectors.toList());
    }

    /**
     * Formats an enum or other value object for display in text field.
     * For enums, returns the formatted enum name.
     * For other types, returns the string representation.
     */
    private String formatEnumValue(Object value) {
        // Enums get the formatted name used by the enum dialogs; other values go through
        // String.valueOf, so null shows as "null".
        if (value instanceof Enum<?> enumValue) {
            return formatEnumName(enumValue.name());
        }
        return String.valueOf(value);
    }
}
