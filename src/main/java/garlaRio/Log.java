package garlaRio;

/**
 * The text shown below a tab's arena.
 */
public abstract class Log {

  public abstract void print(String text);

  public abstract void clear();

  public void println(String text) {
    print(text+"\n");
  }
}
