/**
 * Callback that receives a named command; PresetListScreen registers as one with its soft-key bar.
 */
interface CommandListener
{
  public abstract void onCommand(String commandName);
}
