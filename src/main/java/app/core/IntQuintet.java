/*
 * Mutable holder of five ints with public fields plus a getter and setter for each. The
 * constructor assigns through the setters, so a subclass that overrides a setter has it called
 * before its own fields are initialized.
 */
package app.core;

public class IntQuintet
{
  public int first;
  public int second;
  public int third;
  public int fourth;
  public int fifth;

  public IntQuintet(int ifirst, int isecond, int ithird, int ifourth, int ififth) {
    setFirst(ifirst);
    setSecond(isecond);
    setThird(ithird);
    setFourth(ifourth);
    setFifth(ififth);
  }

  public int getThird() {
    return third;
  }

  public int getSecond() {
    return second;
  }

  public int getFirst() {
    return first;
  }

  public int getFourth() {
    return fourth;
  }

  public int getFifth() {
    return fifth;
  }

  public void setThird(int third) {
    this.third = third;
  }

  public void setSecond(int second) {
    this.second = second;
  }

  public void setFirst(int first) {
    this.first = first;
  }

  public void setFourth(int fourth) {
    this.fourth = fourth;
  }

  public void setFifth(int fifth) {
    this.fifth = fifth;
  }
}
