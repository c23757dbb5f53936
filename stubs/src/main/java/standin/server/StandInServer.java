// Stand-in for the Paper server: loads plug-in jars, enables them, fires the COMMANDS lifecycle
// event and runs the commands typed on standard input as the console or as players.
package standin.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.BooleanDialogInput;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.input.NumberRangeDialogInput;
import io.papermc.paper.registry.data.dialog.input.TextDialogInput;
import io.papermc.paper.registry.data.dialog.type.DialogType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.dialog.DialogLike;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server {
  private static final UUID WORLD_ID = UUID.nameUUIDFromBytes("world".getBytes(StandardCharsets.UTF_8));

  private final File folder;
  private final PrintStream out;
  private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
  private final Map<JavaPlugin, Lifecycle> plugins = new LinkedHashMap<>();
  private final Map<String, String> permissionDefaults = new HashMap<>();
  private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
  private final Sender console = new Sender("console");
  private final World world = () -> WORLD_ID;

  public StandInServer(File folder, PrintStream out) {
    this.folder = folder;
    this.out = out;
  }

  /** Usage: java -jar standin-server.jar [--dir server-folder] plugin.jar... */
  public static void main(String[] args) throws Exception {
    File folder = new File(".");
    List<URL> jars = new ArrayList<>();
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("--dir")) {
        folder = new File(args[++i]);
      } else {
        jars.add(new File(args[i]).toURI().toURL());
      }
    }
    StandInServer server = new StandInServer(folder, System.out);
    server.start(jars);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    String line;
    while ((line = in.readLine()) != null && server.handle(line)) {
      System.out.flush();
    }
    server.stop();
  }

  /** Loads each plug-in out of its jar (or class folder), enables them in order, then fires COMMANDS. */
  public void start(List<URL> sources) throws Exception {
    Bukkit.setServer(this);
    URLClassLoader loader = new URLClassLoader(sources.toArray(URL[]::new), getClass().getClassLoader());
    for (URL source : sources) {
      Map<?, ?> yml;
      try (URLClassLoader jar = new URLClassLoader(new URL[] {source}, null);
          InputStream in = jar.getResourceAsStream("plugin.yml")) {
        if (in == null) {
          throw new IOException("No plugin.yml in " + source);
        }
        yml = new Yaml().load(in);
      }
      String name = String.valueOf(yml.get("name"));
      String version = String.valueOf(yml.get("version"));
      if (yml.get("permissions") instanceof Map<?, ?> permissions) {
        permissions.forEach((permission, value) -> permissionDefaults.put(String.valueOf(permission),
            value instanceof Map<?, ?> map ? String.valueOf(map.get("default")) : "op"));
      }
      JavaPlugin plugin = loader.loadClass(String.valueOf(yml.get("main")))
          .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
      Lifecycle lifecycle = new Lifecycle();
      plugin.init(new Meta(name, version), new File(folder, "plugins/" + name), source, logger(name),
          lifecycle);
      plugins.put(plugin, lifecycle);
    }
    List<JavaPlugin> enabled = new ArrayList<>();
    for (JavaPlugin plugin : plugins.keySet()) {
      try {
        plugin.onEnable();
        enabled.add(plugin);
      } catch (RuntimeException e) {
        plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling", e);
      }
    }
    // Unlike Paper, which also registers each command under the plug-in's namespace as
    // plugin:name, this registers only the bare node and ignores the description.
    Commands commands = (node, description) -> dispatcher.register(node);
    enabled.forEach(plugin -> plugins.get(plugin).fire(LifecycleEvents.COMMANDS, () -> commands));
    out.println("[server] Ready. Type: <console|player> <command> | op <player> | "
        + "complete <sender> <partial command> | click <player> <n> [key=value ...] | stop");
  }

  public void stop() {
    plugins.keySet().forEach(JavaPlugin::onDisable);
  }

  /** Runs one line of input; false once it asks the server to stop. */
  public boolean handle(String line) {
    String[] parts = line.stripLeading().split(" ", 2);
    String rest = parts.length > 1 ? parts[1] : "";
    switch (parts[0]) {
      case "" -> { }
      case "stop" -> {
        return false;
      }
      case "op" -> {
        player(rest.strip()).op = true;
        out.println("[server] Made " + rest.strip() + " a server operator");
      }
      case "complete" -> {
        String[] words = rest.split(" ", 2);
        CommandSender sender = sender(words[0]);
        String partial = words.length > 1 ? stripSlash(words[1]) : "";
        out.println("[" + sender.getName() + "] (suggestions) "
            + String.join(", ", dispatcher.getCompletionSuggestions(partial, () -> sender)));
      }
      case "click" -> click(rest.strip().split(" +"));
      default -> run(sender(parts[0]), stripSlash(rest.strip()));
    }
    return true;
  }

  private void run(CommandSender sender, String command) {
    try {
      dispatcher.execute(command, () -> sender);
    } catch (CommandSyntaxException e) {
      sender.sendMessage(Component.text(e.getMessage(), NamedTextColor.RED));
    } catch (RuntimeException e) {
      sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command",
          NamedTextColor.RED));
      e.printStackTrace(out);
    }
  }

  /** click player n [key=value ...]: button n of the last dialog shown to that player. */
  private void click(String[] words) {
    OnlinePlayer player = player(words[0]);
    Dialog dialog = player.lastDialog;
    List<ActionButton> buttons = dialog == null ? List.of() : buttons(dialog.type());
    int n = words.length > 1 && words[1].matches("\\d+") ? Integer.parseInt(words[1]) : 0;
    if (n < 1 || n > buttons.size()) {
      out.println("[server] " + player.getName() + " has no button " + (words.length > 1 ? words[1] : "")
          + " to click");
      return;
    }
    Map<String, String> values = new HashMap<>();
    for (int i = 2; i < words.length; i++) {
      String[] pair = words[i].split("=", 2);
      values.put(pair[0], pair.length > 1 ? pair[1] : "");
    }
    DialogAction action = buttons.get(n - 1).action();
    if (action instanceof DialogAction.StaticAction click) {
      run(player, stripSlash(click.value().value()));
    } else if (action instanceof DialogAction.CommandTemplateAction template) {
      String command = template.template();
      for (DialogInput input : dialog.base().inputs()) {
        command = command.replace("$(" + input.key() + ")",
            values.getOrDefault(input.key(), initialValue(input)));
      }
      run(player, stripSlash(command));
    }
  }

  private static List<ActionButton> buttons(DialogType type) {
    List<ActionButton> buttons = new ArrayList<>();
    if (type instanceof DialogType.MultiActionType multi) {
      buttons.addAll(multi.actions());
      if (multi.exitAction() != null) {
        buttons.add(multi.exitAction());
      }
    }
    return buttons;
  }

  /** The text an input gives a command template when the player leaves it as it is. */
  private static String initialValue(DialogInput input) {
    if (input instanceof TextDialogInput text) {
      return text.initial();
    }
    if (input instanceof BooleanDialogInput bool) {
      return bool.initial() ? bool.onTrue() : bool.onFalse();
    }
    return number(((NumberRangeDialogInput) input).initial());
  }

  private static String number(float value) {
    return value == Math.rint(value) && Math.abs(value) < 1e15 ? String.valueOf((long) value)
        : String.valueOf(value);
  }

  private static String stripSlash(String command) {
    return command.startsWith("/") ? command.substring(1) : command;
  }

  private CommandSender sender(String name) {
    return name.equals("console") ? console : player(name);
  }

  /** The online player of that name; one named for the first time joins. */
  private OnlinePlayer player(String name) {
    // Unlike Paper, where a player joins by connecting, naming a player in any input line brings
    // them online here, and none of them ever leaves.
    return players.computeIfAbsent(name.toLowerCase(), key -> new OnlinePlayer(name));
  }

  @Override
  public OfflinePlayer getOfflinePlayer(UUID id) {
    for (OnlinePlayer player : players.values()) {
      if (player.getUniqueId().equals(id)) {
        return player;
      }
    }
    return new OfflinePlayer() {
      @Override
      public UUID getUniqueId() {
        return id;
      }

      @Override
      public String getName() {
        return null;
      }

      @Override
      public boolean isOnline() {
        return false;
      }
    };
  }

  @Override
  public Player getPlayerExact(String name) {
    return players.get(name.toLowerCase());
  }

  @Override
  public World getWorld(UUID uid) {
    return WORLD_ID.equals(uid) ? world : null;
  }

  private Logger logger(String name) {
    Logger logger = Logger.getAnonymousLogger();
    logger.setUseParentHandlers(false);
    logger.addHandler(new Handler() {
      @Override
      public void publish(LogRecord record) {
        out.println("[" + name + "] " + (record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ")
            + record.getMessage());
        if (record.getThrown() != null) {
          record.getThrown().printStackTrace(out);
        }
      }

      @Override
      public void flush() {
        out.flush();
      }

      @Override
      public void close() {
      }
    });
    return logger;
  }

  private record Meta(String getName, String getVersion) implements PluginMeta {
  }

  private static final class Lifecycle implements LifecycleEventManager<Plugin> {
    private final Map<LifecycleEventType<?, ?>, List<LifecycleEventHandler<?>>> handlers = new HashMap<>();

    @Override
    public <E> void registerEventHandler(LifecycleEventType<? super Plugin, E> eventType,
        LifecycleEventHandler<E> handler) {
      handlers.computeIfAbsent(eventType, type -> new ArrayList<>()).add(handler);
    }

    @SuppressWarnings("unchecked")
    <E> void fire(LifecycleEventType<?, E> eventType, E event) {
      handlers.getOrDefault(eventType, List.of())
          .forEach(handler -> ((LifecycleEventHandler<E>) handler).run(event));
    }
  }

  /** The console: has every permission; what it is sent is printed as [console]. */
  private class Sender implements CommandSender {
    private final String name;

    Sender(String name) {
      this.name = name;
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public boolean hasPermission(String permission) {
      // Unlike Bukkit's console, which is refused a permission whose plugin.yml default is false,
      // this sender passes every permission check.
      return true;
    }

    void print(String kind, Component component) {
      for (String line : (kind + MiniMessage.miniMessage().serialize(component)).split("\n")) {
        out.println("[" + name + "] " + line);
      }
    }

    @Override
    public void sendMessage(Component message) {
      print("", message);
    }

    @Override
    public void sendActionBar(Component message) {
      print("(action bar) ", message);
    }

    @Override
    public void showTitle(Title title) {
      print("(title) ", title.title().append(Component.text(" / ")).append(title.subtitle()));
    }
  }

  /** A player online since first named, with a UUID derived from the name. */
  private final class OnlinePlayer extends Sender implements Player {
    private final UUID id;
    private boolean op;
    private Dialog lastDialog;

    OnlinePlayer(String name) {
      super(name);
      this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
      return id;
    }

    @Override
    public boolean isOnline() {
      return true;
    }

    /** Operators have all; others what a plugin.yml grants by default; undeclared is for operators. */
    @Override
    public boolean hasPermission(String permission) {
      // Unlike Bukkit, where a "false" default is denied to everyone and "not op" is given only to
      // players who are not operators, an operator here passes every check, whatever the default.
      String byDefault = permissionDefaults.getOrDefault(permission, "op");
      return op || byDefault.equals("true") || byDefault.equals("not op");
    }

    @Override
    public void showDialog(DialogLike dialogLike) {
      // Unlike a Paper client, which is shown a dialog window, this prints the dialog's title,
      // body, inputs and buttons as text and keeps the dialog so the click command can press its
      // buttons.
      Dialog dialog = (Dialog) dialogLike;
      lastDialog = dialog;
      print("(dialog) ", dialog.base().title());
      for (DialogBody body : dialog.base().body()) {
        print("  ", ((DialogBody.PlainMessageDialogBody) body).contents());
      }
      for (DialogInput input : dialog.base().inputs()) {
        String kind = input instanceof TextDialogInput ? "text"
            : input instanceof BooleanDialogInput ? "toggle"
            : "number " + number(((NumberRangeDialogInput) input).start()) + ".."
                + number(((NumberRangeDialogInput) input).end());
        print("  input " + input.key() + " (" + kind + ") = " + initialValue(input) + " : ",
            input.label());
      }
      List<ActionButton> buttons = buttons(dialog.type());
      for (int i = 0; i < buttons.size(); i++) {
        DialogAction action = buttons.get(i).action();
        String does = action instanceof DialogAction.StaticAction click ? click.value().value()
            : "template " + ((DialogAction.CommandTemplateAction) action).template();
        print("  button " + (i + 1) + " -> " + does + " : ", buttons.get(i).label());
      }
    }
  }
}
