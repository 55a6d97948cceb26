package app.core;

/** Stand-in for the speech-translation SDK's final dialog answer (the app reads none of it). */
public class AnswerResult {
}
