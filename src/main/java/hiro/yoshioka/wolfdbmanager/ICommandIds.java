package hiro.yoshioka.wolfdbmanager;

/**
 * The program's commands; an action of one names it as its definition id.
 */
public interface ICommandIds {
}
