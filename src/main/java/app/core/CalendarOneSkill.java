package app.core;

import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Calendar one skill.
 */
public class CalendarOneSkill extends AnswerHandlers.Answer<Void, CalendarOneSkill.CalendarResult>
{
  public CalendarOneSkill(AnswerContext answerContext)
  {
    super("calendar_one", answerContext);
  }

  /**
   * Tells the answer handling to deserialize the response into CalendarResult.
   */
  @Override
  public Type getResultType()
  {
    return CalendarResult.class;
  }

  /**
   * Rejects a result missing any required field, checking month, day, week, lunar, detail, era and
   * fit in that order. It throws on the first one missing. Festival, yellowDate, tts and unfit are
   * never checked, so they may be absent.
   */
  @Override
  public void validate(CalendarResult answerResult)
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

    // Detail is checked for null before its own fields are read.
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
   * JSON keys come from the annotations, not the field names; for example isLegalHoliday fills
   * legalHoliday. Validation reads only the getters shown.
   */
  public static class CalendarResult extends ResponseWrapper<Void>
  {
    @JsonName("month")
    private String month;
    @JsonName("day")
    private String day;
    @JsonName("week")
    private String week;
    @JsonName("festival")
    private String festival;
    @JsonName("lunar")
    private String lunar;
    @JsonName("yellowDate")
    private String yellowDate;
    @JsonName("tts")
    private String tts;
    @JsonName("fit")
    private String fit;
    @JsonName("unfit")
    private String unfit;
    @JsonName("detail")
    private CalendarDetail detail;

    public static class CalendarDetail
    {
      @JsonName("solarYear")
      private int solarYear;
      @JsonName("solarMonth")
      private int solarMonth;
      @JsonName("solarDay")
      private int solarDay;
      @JsonName("dayOfWeek")
      private int dayOfWeek;
      @JsonName("lunarMonth")
      private int lunarMonth;
      @JsonName("lunarDay")
      private int lunarDay;
      @JsonName("chineseEra")
      private String chineseEra;
      @JsonName("chineseZodiac")
      private String chineseZodiac;
      @JsonName("constellation")
      private String constellation;
      @JsonName("festivals")
      private List<String> festivals;
      @JsonName("solarTerms")
      private String solarTerms;
      @JsonName("anniversaries")
      private List<String> anniversaries;
      @JsonName("isLegalHoliday")
      private boolean legalHoliday;
      @JsonName("isRed")
      private boolean red;
      @JsonName("workStatus")
      private String workStatus;
      @JsonName("fit")
      private String fit;
      @JsonName("unfit")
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
