package app.dashboard;

public abstract class ReservedBaseM {}
