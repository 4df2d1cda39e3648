/**
 * Character cursor that parseScores advances while splitting a '#' separated header.
 */
public final class ScoreTokenizer
{
  int pos = 0;
  char[] chars;
  boolean atEnd;
  
  public ScoreTokenizer(String text)
  {
    chars = text.toCharArray();
  }
  
  private ScoreTokenizer() {}
}
