/*
 * Plain mutable holder for a person's name, title and email.
 */
package app.core;

public class PersonInfo {

  public String name;

  public void setName(final String name) {
    this.name = name;
  }

  public String title;

  public void setTitle(final String title) {
    this.title = title;
  }

  public String email;
}
