/*
 * Handles the "calendar_one" assistant answer. It names CalendarResult as the type its parameters
 * are read into, then rejects a result that lacks fields it needs. storeParams only validates and
 * keeps nothing. It throws AssistantException naming the first missing field, checking month, day,
 * week, lunar, detail, the detail's era and the detail's fit in that order. CalendarResult and
 * CalendarDetail map JSON keys to fields through Gson SerializedName annotations.
 */
package app.core;

import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Calendar one skill.
 */
public class CalendarOneSkill extends AssistantCard.EntryParser<Void, CalendarOneSkill.CalendarResult>
{
  /**
   * Passes the skill name "calendar_one" and the answer context to the parent parser.
   */
  public CalendarOneSkill(AssistantContext answerContext)
  {
    super("calendar_one", answerContext);
  }

  /**
   * Gives the class the answer's parameters are to be read into.
   */
  @Override
  public Type getParamsType()
  {
    return CalendarResult.class;
  }

  /**
   * Checks stop at the first failure, so an answer missing both month and day reports only month.
   */
  @Override
  public void storeParams(CalendarResult answerResult)
  {
    if (StringUtils.isEmpty(answerResult.getMonth()))
    {
      throw new AssistantException("no [month]");
    }
    if (StringUtils.isEmpty(answerResult.getDay()))
    {
      throw new AssistantException("no [day]");
    }

    if (StringUtils.isEmpty(answerResult.getWeek()))
    {
      throw new AssistantException("no [week]");
    }

    if (StringUtils.isEmpty(answerResult.getLunar()))
    {
      throw new AssistantException("no [lunar]");
    }

    // detail must be checked here because the two checks after it call methods on it.
    if (answerResult.getDetail() == null)
    {
      throw new AssistantException("no [detail]");
    }

    if (StringUtils.isEmpty(answerResult.getDetail().getChineseEra()))
    {
      throw new AssistantException("no [Chinese Era]");
    }

    if (StringUtils.isEmpty(answerResult.getDetail().getFit()))
    {
      throw new AssistantException("no [fit]");
    }
  }

  /**
   * Answer payload. Only month, day, week, lunar and detail have getters; the other fields are
   * filled from JSON but not read in this class.
   */
  public static class CalendarResult extends ResponseWrapper<Void>
  {
    @com.google.gson.annotations.SerializedName("month")
    private String month;
    @com.google.gson.annotations.SerializedName("day")
    private String day;
    @com.google.gson.annotations.SerializedName("week")
    private String week;
    @com.google.gson.annotations.SerializedName("festival")
    private String festival;
    @com.google.gson.annotations.SerializedName("lunar")
    private String lunar;
    @com.google.gson.annotations.SerializedName("yellowDate")
    private String yellowDate;
    @com.google.gson.annotations.SerializedName("tts")
    private String tts;
    /**
     * Top-level fit, which storeParams does not check.
     */
    @com.google.gson.annotations.SerializedName("fit")
    private String fit;
    @com.google.gson.annotations.SerializedName("unfit")
    private String unfit;
    @com.google.gson.annotations.SerializedName("detail")
    private CalendarDetail detail;

    /**
     * Nested detail with numeric solar and lunar date parts and almanac text. The JSON keys
     * isLegalHoliday and isRed fill legalHoliday and red.
     */
    public static class CalendarDetail
    {
      @com.google.gson.annotations.SerializedName("solarYear")
      private int solarYear;
      @com.google.gson.annotations.SerializedName("solarMonth")
      private int solarMonth;
      @com.google.gson.annotations.SerializedName("solarDay")
      private int solarDay;
      @com.google.gson.annotations.SerializedName("dayOfWeek")
      private int dayOfWeek;
      @com.google.gson.annotations.SerializedName("lunarMonth")
      private int lunarMonth;
      @com.google.gson.annotations.SerializedName("lunarDay")
      private int lunarDay;
      @com.google.gson.annotations.SerializedName("chineseEra")
      private String chineseEra;
      @com.google.gson.annotations.SerializedName("chineseZodiac")
      private String chineseZodiac;
      @com.google.gson.annotations.SerializedName("constellation")
      private String constellation;
      @com.google.gson.annotations.SerializedName("festivals")
      private List<String> festivals;
      @com.google.gson.annotations.SerializedName("solarTerms")
      private String solarTerms;
      @com.google.gson.annotations.SerializedName("anniversaries")
      private List<String> anniversaries;
      @com.google.gson.annotations.SerializedName("isLegalHoliday")
      private boolean legalHoliday;
      @com.google.gson.annotations.SerializedName("isRed")
      private boolean red;
      @com.google.gson.annotations.SerializedName("workStatus")
      private String workStatus;
      /**
       * The detail has its own fit and unfit, apart from the top-level ones, and storeParams
       * checks only this fit.
       */
      @com.google.gson.annotations.SerializedName("fit")
      private String fit;
      @com.google.gson.annotations.SerializedName("unfit")
      private String unfit;

      public String getChineseEra()
      {
        return chineseEra;
      }

      public String getFit()
      {
        return fit;
      }
    }

    public String getDay()
    {
      return day;
    }

    public String getMonth()
    {
      return month;
    }

    public String getWeek()
    {
      return week;
    }

    public String getLunar()
    {
      return lunar;
    }

    public CalendarDetail getDetail()
    {
      return detail;
    }
  }
}
