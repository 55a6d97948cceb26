package app.core;

/** Stand-in for the speech-translation SDK's dialog answer (the app reads none of it). */
public class AnswerData {
}
