package garlaRio;

public class Assert {

  /** Throws an AssertionError with the message when the condition is false. */
  public static void assertTrue(boolean condition, String message) {
    if( !condition ) throw new AssertionError(message);
  }
}
