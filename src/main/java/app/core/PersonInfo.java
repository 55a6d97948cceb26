package app.core;

public class PersonInfo {

  public String name;

  public void setName(final String n) {
    this.name = n;
  }

  public String title;

  public void setTitle(final String t) {
    this.title = t;
  }

  /**
   * Has no setter; callers assign email directly.
   */
  public String email;
}
