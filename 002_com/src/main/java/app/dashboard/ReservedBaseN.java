package app.dashboard;

public abstract class ReservedBaseN {}
