/*
 * Handles one withdraw request for an agent. A prototype instance finds its event types and its
 * accounts and balances data through init_sentinel, and createPlan clones it for each incoming
 * WithdrawRequest. Each clone runs through up to four state machines built by the reasoning
 * methods. Body rejects negative amounts and then pushes try_catch as a subtask. Try_catch checks
 * the account and PIN, reads the balance, tests it against the amount, computes and records the
 * new balance, and sends an approval; if body fails, the fail machine sends a rejection. The plan
 * fields balance and new_balance carry values between try_catch steps, so those steps must run in
 * their fixed order.
 */
package agents;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.logic.IntegerVariable;
import aos.jack.jak.plan.PlanFSM;

/**
 * A prototype instance is prepared through the public constructor and init_sentinel. Working
 * instances come from createPlan; each one holds the concrete request and its own balance
 * variable, plus references to the prototype's resolved fields.
 */
public class ProcessWithdraw extends aos.jack.jak.plan.Plan implements aos.jack.util.GCodeProvider
{
/**
 * Opaque encoded payload. getGCodeString hands it out unchanged and getGCode decodes it against a
 * type dictionary. It must be kept exactly as it is, because any change alters what getGCode
 * returns or makes decoding fail.
 */
private static final String encodedData = "H4sIAAAAAAAAAI1Xe2wcxRm/QELbA2obn322C3ScBHwm+HLv24vzWDsPnJCHiUMSwsOs78b2xefdY3fPjhNISkjS8pZoRZ+0UKmq+kdpVUBVq1IqhCAU2goBgtCKItr8QUFQUVRRqZD+Zveb83iDK5/0887M95hvvteMszPLQ6FQxwehUPgMBvEz+IX83yLCObR2Ln3PEWNgMbCEeM4jGUH7HPB5on8BCAPnAxeINUW/oF8IfBFoABpDRFxCCoWixYuE+qbQ7E9scRHQLCZnlB9tW9+S1iJS7QWL5IaLaHd/V6FerkjFzd5KUH0EaAFaFfViHooCbUKivX6+gGgH8CXgYuASWhNqQpcCXxaibD7RTmApsEwRjUrR5UL0Mm+VSJcrol3KOKaMuyWv593QFYp7hRfKFIQ2caKA8WL9Emm3MJss7PJVLQ6oKinz2Pws5ypnXE5BvkwYKIxd5MmtUMSuBMyQn1JdQrNgo4OsIHoPEAdWAgkgCaRCfiqmgQyQBXJAHtCAArAK6AVWA2vITz30Xazo9DNzsaLdX1kbmvtbF5jrgXlf6Oyf0COc20/7CrvTig0qj3CVDMh64vHORuMc8W4gXsHHSMdG4hHnj9FYU/RfQjKCXwR5E/F4fqJxL/FeRd9Okh8guupHabvwkWwF68gnwg8i2USi9Sv09WS7pHdIXfTdKOwiukzYmEIXdg0Am0m3SOYuhb5FkZdJLs8vUnAz8V09Twwuo69I1S1E3wpsA7YDO8iHV9O65BW/bcQ/GPRR4IzXKDZ6ZRKg71TosoTEPmnaW+b6duIfCs3mxy7i3aGcScgNEv3aec6dpe8aYR/RdwN7aLyX6DvpmyFbZL0NEd91ii37iFfalCMZWZvXEt/1iswNxLubvnmyUdpxY2g2t1X7NfqKet9L9JsUuWGiX6fwia/I933Ec7PCbxD9evoWaK8biD4yjx2yfkSd3Ej0Ymg2f0rkg5sUm1aT/M3Ez0Nn15iMjfgZRBsN2hDIo7HQbB6JGhJ1otbqeGi2VgVN9Fu1VsXFsUGhdwfk9yvysler8hOKvKBfGZCvKPJCticgP0nyA0RfGZpb66ZyPnk/qHRLoQtaIuCfqkKXXV+Vv4X27qOzp9T7YyFj3T617PSOg3n9mpP/eq9p1V91Z8c7j70U1vTxTwf+2OL8G3y2fjjZ+ebIoWV67eO3hk6+f0w3ql6Q9alV6eM3fPJrDB3deOTNtWd+9R398DdeeTy8raRPXLp+dKDzUr1/5d9+EL5wkT6R8GVGzjx5svK8yAUXqBFfh35L56Pl1adH9WOLXx3ZffAj3frkqVsTxz4Ez5R+7Pzouw8/8YC+99wHjkf3bdLvyr110yO/f0o/cGrF8m//ROTItO7+8LV9Hy7h+sG2zKGPBsQ9dUDf/6cX73vSPa0fPfJ8ZpV2FGsz+pGnlz146nhNv732QfqQ+4LOX//NqV/ufVQ/UW4K3fjBQ+A5qDvfrKy7+L8f6ne+0nDFz97+EdYO6Yf2Didfc5/RT6T+Mvjciw/pzt1vNDRqe/V7zrz35D9u7aTz3Ko7D346/Cqb0u9/7xc9P//DEv2u5OGWp1Y8q99+9ObHlz8hnnuiLm8DDgNHgK/Q+DCNJW4P4GgAdyhyRwI4BhwHTgBfBb4G3PkZEHx3BejHaf1uGks9dxNOKDIn5tE7H+4I4B7CvfOM5Xw++r3zfP/fmjq/D4/zF4A3AOR6w3kEvOcb8ORtwL3VgHg1wKcNDwI/Bh4FHgOeBiDbiEd9I+7Txj0A6rkRvI3Io0bwND4LCJ6XgT8DH+PtD/1NuPebcD81oWc3oXab8FZoQq9smgYg34SYNcHXTfcDXwe+B3yK/xbwdrnodwD0XvQq8D7wH/z3gJd9M+7hZvTQZtyTzejDzehdzTMA/N4M25u/DzwDvAS8ArwG/B14B4Ce5n8Cn+B/DvT+CM4UwT8fEeR1BO+NCHpjBPdcBL0ugrdBBHd0BPdUBLZFHgZ+CqAPRJ4DcMYWPNpbkOstsKsF75AW3M0t3wJQSy1vAu8C4GtFnbai57bindIKfa3wQetvAfis9XXgNIAe0Ip+FcXbO4q3VhRvmSjeC1EdwJ0VxR0exT0SPQAgp6KIb/QR4CTwEZ5o6J9tuAfa4MM2nL/tbQD7twkaztuO/9/acTe3g68d8W5HbbU/DoCvAz7oQHw60Oc7vgs8D7ws/n0drBjmoG0VuePsKbvjJduYNsa46TorA6vxsSpYDcuJ7zeKE3FeigvRDVZxFVCbhIjhli1z13jZYZPcHbdKzHBdPll1HeZabJrUMHecM2PSqpkuG7WtSX9eLIoFudVOfkuNOy7ZEViNj/EprI8bZqnCHRaUUezbqPB5MtuNSV7yVuMl26ru5BU+ZZhFIeaWi2zEsircMJntr7uxgG7mKekOHwoz/Gzu1myTuXaN94ZvC8+nY/XqAd+CXTNVvnYtdMyjYL1luvyAW/Q/McklybO2OFXLdPhZzvGXyTtVy3FV3/hEETDv+FvL8COiYzseo030Pj8MDumW0+Eeio8THzNLNjdKDquzKv723LvBcI2dYNljl11ujFT4hv7Z3TxZqazfqHjOp93kdLhnhEZit0mrVB4tI86SLBck04hVmqkajjNqlCuuPTNcNNziuJqELnf8DHQ4Z+VRNf/AZFouM/kYYjfF2QgftWzOikalUjbHPE6nNjJmG9VxxGGGebrZSMUqTqg7TJcrFZnrC031uK8rtvFAkVdF3TBOEd9iTMQr1phAbGmgBmFBbWwciSillrIVEOwVcjxetcumO+QiGrtso8hj/nqnl0GMrVzJRAEz4SheCt/mux0SOP/0MLkTKqYMF36au9wbFgsBHhhYhquYQuoNJxOZfCGbTCTSyWwGNWG73koukSzkM8l0iRfLDuzucxxuw1njhis9pDouEJg46Uins4VUQWQxGzccOgkRk+lCLp/MyXitRww9fyNuPZ6vY92oOMOxTBFaP3IkmoKxyXyBm6UZ7tCSWEikkQYTWfEnZVqSkE4nkh4hjxUtkU5lUul8KilWclgpaHmYmc0kk7ZluWJVk6taMplK+2oy2VxaAw9NtHw+kfZKEUYIMIN1Bau3i21DKiBsXgkLf4nzdfW5k13MCyYdJ5NPF5IJqTufyyZhnpxoeU0jh4Giadou0dhmq4PS0wsFc6oIF4qtxKplJOgB1LEj3Z3PZzScwJ9o2YJWyBStkmwhrGRxx+xyfaE4GxSpybhtWzZ8753C27Roc27KMKS0LAwNGDQt6tFkY9z1jhumTGPWqFpOs6ZKZfCBlvaV+UVv8y6HcdNCAbFJy+QzSFxfpdShZKDUksknkwWKWSqbzOazeWRWsVYRBYACkYnPjFGX23VxoyIV5DRkZebaakkIePGSjayL9fNKmY863K0zF7KJBPk0pWVyhbw25CdDMBf8q0jmQBg54KcAc8pjZr19Ge5sSU0bTtipFUU3Ga3VzStkU9l02k/kdCKRzaezlCqJHCYyiRL5PLJITpBdqGd/gipP1SnJXCKXKchJISvS0J+kUgWkvJzk0vlsnZLL5TIZOcknNM8Cz5xkGu73DhqnHrF2DUvUm3ys26eJ1ipvsLjN9/Oi6Iyx7vqlhcvbnomRIn/xSn+GtO4emnHQuePITb+BVszYUinKPFFqNEu7e2ML1Mkuv5zVb7HPYiVid3dszvlWr5FiuMfd3Ualhi7erTRitobFzuZgPUxV091b39solQI7K8q6e+tuM6pV25oyKjGV3N83uHlYdFtvsAuvEm+wxZgyvMEmeGUnH61Tt5ZNvkx9EFwlOrG4I4QSyVHX6lHnCM8l7RgRoZyjUFxg8SFxq2xHr1kY+wa6chYusQnhXjj3EN04C5fYaJbOZsb5J85mFXyCsjDFg7hBFm7GenDOcltI/c+S67PHvMf9/wBXZKXM7xoAAA==";
/**
 * Plan variable names. Position n here, position n in planVariableTypes and case n of getVariable
 * must describe the same field; for example, index 1 is balance in all three.
 */
private static final String[] planVariableNames =
{ "new_balance","balance","event","response","accounts","balances" };
/**
 * Type names parallel to planVariableNames: one per entry, in the same order.
 */
private static final String[] planVariableTypes =
{ "int","aos.jack.jak.logic.IntegerVariable","agents.WithdrawRequest","WithdrawResponse","agents.Accounts","agents.Balances" };
/**
 * Reasoning methods this plan adds. reasoningMethods combines them with the superclass list, and
 * each name matches one of the factory methods body, fail, pass and try_catch.
 */
private static final String[] reasoningMethodNames =
{ "body","fail","pass","try_catch" };
/**
 * balance is the only logical listed for log signatures, which matches the single logical that
 * initSignature appends.
 */
private static final String[] logSignatureVariableNames =
{ "balance" };
private static final String[] logSignatureVariableTypes =
{ "aos.jack.jak.logic.IntegerVariable" };
/**
 * Name, type and field name of the single try_catch variable. Index 0 of these three arrays pairs
 * with case 0 of TryCatchFSM.getVariable and with the __local__3_12 field.
 */
private static final String[] tryCatchVariableNames =
{ "e" };
private static final String[] tryCatchVariableTypes =
{ "Exception" };
private static final String[] tryCatchLocalNames =
{ "__local__3_12" };

/**
 * Balance after the debit. Try_catch state 94 writes it as balance minus amount, and states 114
 * and 133 read it. In a fresh working instance it holds 0 until state 94 runs.
 */
private int new_balance;
/**
 * Logical variable that cursor 1 of try_catch queries against balances. Each working instance gets
 * its own from the private constructor, and initSignature and setFromSignature pass it through the
 * signature.
 */
private IntegerVariable balance;
/**
 * Exception maps use this class for the wide try_catch handler, which covers states 10 to 192.
 */
private static Class exceptionClass = aos.jack.jak.fsm.FSM.loadClass("java.lang.Exception");
/**
 * Exception maps use this class for the three single-state guards, at states 94, 114 and 166.
 */
private static Class planFailureClass = aos.jack.jak.fsm.FSM.loadClass("aos.jack.jak.plan.PlanFailure");
/**
 * These four fields are set on the prototype by init_sentinel and copied by reference into each
 * working instance. The constructor used by createPlan then replaces event with the actual
 * request.
 */
public WithdrawRequest event;
public WithdrawResponse response;
public Accounts accounts;
public Balances balances;
private static aos.jack.jak.plan.ExMap body_exmap[];
/**
 * Trace tables share one layout. Entry 0 is the source file and entry 1 is the reasoning method
 * name. Entry k, for k of 2 or more, belongs to state k plus 8, which is how stateInfo reads it.
 */
private static String body_trace_table[] =
{
"agents/ProcessWithdraw.plan","body","45","47","53","53","54","55","55","56","56","57","57","58","59","59","60","67","67","69","71","73","74","74","75","75","76","77","77","78","79","79","81","82","82","83","84","84","86","93","93","95","96","98","99","99","100","100","101","102","102","103","104","104","106","107","107","108","109","109","111","118","118","119","119","120","120","127","127","128","128","129","129","132","133","133","135","137","137","42"
};
private static aos.jack.jak.plan.ExMap pass_exmap[];
/**
 * Three entries after the two headers: one for each of the pass states 10, 11 and 12.
 */
private static String pass_trace_table[] =
{
"agents/ProcessWithdraw.plan","pass","147","147","143"
};
private static aos.jack.jak.plan.ExMap fail_exmap[];
private static String fail_trace_table[] =
{
"agents/ProcessWithdraw.plan","fail","156","158","164","164","165","166","166","167","167","168","168","169","170","170","171","178","178","179","180","181","181","182","182","183","183","184","185","185","186","193","193","194","194","195","195","198","199","199","201","203","203","153"
};
// handlers: the three guarded statements map PlanFailure to their recovery states, any other Exception goes to state 193
private static aos.jack.jak.plan.ExMap try_catch_exmap[] = 
{
new aos.jack.jak.plan.ExMap(94,94, 95, planFailureClass),
new aos.jack.jak.plan.ExMap(114,114, 115, planFailureClass),
new aos.jack.jak.plan.ExMap(166,166, 167, planFailureClass),
new aos.jack.jak.plan.ExMap(10,192, 193, exceptionClass),
};
/**
 * Same layout as body_trace_table, indexed by the try_catch state minus 8. It needs an entry for
 * every state that TryCatchFSM can be in when stateInfo is asked.
 */
private static String try_catch_trace_table[] =
{
"agents/ProcessWithdraw.plan","try_catch","213","215","221","221","222","223","223","224","224","225","225","226","227","227","228","235","235","237","239","241","242","242","243","243","244","245","245","246","247","247","249","250","250","251","252","252","254","262","262","264","266","268","269","269","270","270","271","272","272","273","274","274","276","277","277","278","279","279","281","289","289","291","293","295","296","296","297","297","298","299","299","300","301","301","303","304","304","305","306","306","308","315","315","316","318","319","320","322","322","323","323","324","325","325","326","327","327","329","330","330","332","339","339","340","342","343","344","346","346","347","347","348","349","349","350","351","351","353","354","354","356","365","365","366","367","368","368","369","369","370","370","371","372","372","373","380","380","381","381","382","382","389","389","390","390","391","391","398","398","399","399","400","400","407","407","408","410","411","412","414","414","415","415","416","417","417","418","419","419","421","422","422","424","431","431","432","432","433","433","436","437","437","439","442","444","445","446","448","448","209"
};

// every WithdrawRequest is relevant to this plan
static boolean relevant(WithdrawRequest m) { return true; }

/**
 * Returns the raw encoded string; getGCode returns the decoded form.
 */
public String getGCodeString() {
				return encodedData;
			}

/**
 * Decodes encodedData again on each call. An IOException is printed and turned into a null result,
 * so callers must be ready for null.
 */
public aos.apib.Base getGCode(aos.apib.TypeDict dict)
{
    try {
      return aos.util.JacobUtils.decodeFromString(encodedData, dict);
    } catch(java.io.IOException e) { e.printStackTrace(); return null; }
}

public String getDocumentation()
{
  return
  "/**\nThis method attempts to withdraw the amount from the account\n*/\n";
}

/**
 * Builds the prototype with no agent, namespace, events or data. init_sentinel must succeed before
 * createPlan can make usable copies from it.
 */
public ProcessWithdraw()
{
}

/**
 * Copy step shared by every working instance. The agent, the namespace and the four resolved
 * fields come from src, while the task and the logic engine come from the parent task.
 */
private ProcessWithdraw(aos.jack.jak.task.Task parent, ProcessWithdraw src)
{
  super();
  __agent = src.__agent;
  __ns = src.__ns;
// initialise data members
  __planTask = parent;
  // The logic engine is taken from the parent task before any variable is created, because the
  // balance variable on the last line is made through it.
  __logic = parent.logic;
  event = src.event;
  response = src.response;
  accounts = src.accounts;
  balances = src.balances;
  // Each instance asks the parent's logic engine for its own int variable. The prototype's balance
  // field is never set and stays null, so it cannot be copied.
  this.balance = (IntegerVariable) __logic.new_variable(int.class);
}

/**
 * Resolves the handled event type and the reply event type from the namespace, then the accounts
 * and balances data by name. It stops at the first one missing, with a warning and false, and
 * returns true only when all four are found.
 */
public boolean init_sentinel(aos.jack.jak.agent.NameSpace ns)
{
  event = (agents.WithdrawRequest) ns.findEvent("agents.WithdrawRequest");
  if(event == null) { warning("Failed to find WithdrawRequest event"); return false; }
  response = (agents.WithdrawResponse) ns.findEvent("agents.WithdrawResponse");
  if(response == null) { warning("Failed to find WithdrawResponse response"); return false; }
  accounts = (agents.Accounts) lookupNamedObject("accounts", "agents.Accounts", 0);
  if(accounts == null) { warning("Failed to find Accounts accounts"); return false; }
  balances = (agents.Balances) lookupNamedObject("balances", "agents.Balances", 16);
  if(balances == null) { warning("Failed to find Balances balances"); return false; }
  return true;
}

/**
 * Freezing and unfreezing need no work here, so both return the same instance.
 */
public aos.jack.jak.plan.Plan freeze()
{
  return this;
}

public aos.jack.jak.plan.Plan unfreeze()
{
  return this;
}
/**
 * The plan itself defines no numbered objects, cursors, sub-machines or tests. Each of these four
 * generators reports an error and returns null or false; the cursors this plan uses come from
 * TryCatchFSM.genCursor.
 */
public Object genObject(int num)
{
  aos.jack.jak.core.Jak.error("illegal Object Construction");
  return null;
}
public aos.jack.jak.cursor.Cursor genCursor(int num)
  throws Exception
{
  aos.jack.jak.core.Jak.error("illegal Cursor Construction");
  return null;
}
public aos.jack.jak.fsm.FSM genFSM(int num)
  throws Exception
{
  aos.jack.jak.core.Jak.error("illegal FSM Construction");
  return null;
}
public boolean testCondition(int num)
  throws Exception
{
  aos.jack.jak.core.Jak.error("illegal test Construction");
  return false;
}

/**
 * Each factory builds a new machine bound to this instance, so a machine created again starts with
 * cleared flags and its counter at 0.
 */
public PlanFSM body() { return new BodyFSM(); }

public PlanFSM pass() { return new PassFSM(); }

public PlanFSM fail() { return new FailFSM(); }

public PlanFSM try_catch() { return new TryCatchFSM(); }

/**
 * Working-instance constructor used by createPlan. It copies from the prototype and then stores
 * the concrete request, whose amount, account, pin and from fields the machines read.
 */
private ProcessWithdraw(agents.WithdrawRequest event,  aos.jack.jak.task.Task task,  ProcessWithdraw src)
{
  this(task, src);
  this.event = event;
}

/**
 * Signature lookups are delegated to the stored request.
 */
protected aos.jack.jak.logic.Signature eventSignature(int m)
{
  return event.getSignature(m);
}

public String handledEvent() { return "agents.WithdrawRequest"; }

/**
 * The plan is relevant only while its namespace is enabled; relevant itself accepts every request.
 */
public boolean __relevant(aos.jack.jak.event.Event ev)
{
  return __ns.isEnabled() && relevant((agents.WithdrawRequest)ev);
}

/**
 * Returns null for any other event type. Otherwise it creates one working instance per request,
 * parented to the given task.
 */
public aos.jack.jak.plan.Plan createPlan(aos.jack.jak.event.Event ev,  aos.jack.jak.task.Task parent)
{
  if(!(ev instanceof agents.WithdrawRequest)) return null;
  agents.WithdrawRequest event = (agents.WithdrawRequest) ev;
  return new ProcessWithdraw(event,parent,this);
}

/**
 * Passes m+1 to the superclass to leave room for one more logical, then appends balance.
 * setFromSignature must read that logical back in the same position.
 */
protected aos.jack.jak.logic.Signature initSignature(int m)
{
  aos.jack.jak.logic.Signature sig = super.initSignature(m+1);
  sig.addLogical(balance);
  return sig;
}

/**
 * Restores the superclass part first, then takes the next logical as balance. This mirrors the
 * order in initSignature; a different logical in that position would fail the cast.
 */
public void setFromSignature(aos.jack.jak.logic.Signature sig)
{
  super.setFromSignature(sig);
  balance = (aos.jack.jak.logic.IntegerVariable) sig.getLogical();
}

public String[] variableNames() { return planVariableNames; }

public String[] variableTypes() { return planVariableTypes; }

/**
 * Boxes the field at the given index, in planVariableNames order. Indices outside 0 to 5 throw
 * IndexOutOfBoundsException.
 */
public Object getVariable(int var)
{
  switch(var)
  {
  case 0: return aos.util.ToObject.box(new_balance);
  case 1: return aos.util.ToObject.box(balance);
  case 2: return aos.util.ToObject.box(event);
  case 3: return aos.util.ToObject.box(response);
  case 4: return aos.util.ToObject.box(accounts);
  case 5: return aos.util.ToObject.box(balances);
  default: throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+var);
  }
}
/**
 * Combines this plan's reasoning method names with those of the superclass.
 */
public String[] reasoningMethods() { return mergeReasoningMethods(reasoningMethodNames, super.reasoningMethods()); }

public String[] logSignatureVariableNames() { return logSignatureVariableNames; }

public String[] logSignatureVariableTypes() { return logSignatureVariableTypes; }

/**
 * The plan has no context condition and applies through trueCursor. falseCursor is returned only
 * if building the cursor throws.
 */
public aos.jack.jak.cursor.Cursor context()
{
  try {
    return aos.jack.jak.cursor.Cursor.trueCursor;
  }
  catch(Exception e) { e.printStackTrace(); return aos.jack.jak.cursor.Cursor.falseCursor; }
}

/**
 * Top-level machine, walking a small graph by choice. Choice 0 marks entry, 1 tests amount >= 0, 3
 * runs try_catch as a subtask, 4 ends in success and 2 fails the plan. Example: amount 30 with
 * enough funds goes 0, 1, 3, 4; amount -5 goes 0, 1, 2.
 */
class BodyFSM extends aos.jack.jak.plan.PlanFSM implements aos.jack.jak.core.Generator
{
/**
 * Graph node to run next. State 11 dispatches on it, and state 84 returns there after each node.
 */
int choice;
/**
 * Outcome flags of the entry, sign-check and withdraw nodes. Each is passed to leaveNode and
 * tested to pick the next choice.
 */
boolean entered;
boolean positive;
boolean withdrew;
private int breakLevel = 0;

/**
 * Runs one state per loop pass and sets __state to the next one. It stops when it pushes a
 * subtask, when the agent changes focus, or when a state below 10 returns from stdrun. Any
 * throwable, including planfailed, goes to handleException, and then the loop goes on.
 */
public int run(int next)
  throws Throwable
{
do {
try{
  // check for unenclosed tothrow
  if(__tothrow != null) throw __tothrow;
  // When bit 0x80 of the debugging flags is set, each executed state is logged with its number.
  if((aos.jack.jak.core.Jak.debugging & 0x80) != 0)
    aos.util.logging.LogMsg.log(this, 128,
    __task+"-ProcessWithdraw.body:"+Integer.toString(__state));
  // Step budget. While the task has a positive nsteps, each state uses one, and reaching zero
  // calls changeFocus.
  if(__task.nsteps > 0) { if(--__task.nsteps == 0) agent.changeFocus(); } // support nsteps
  // States below 10 belong to the inherited stdrun. A result of 5 loops again unless focus is
  // changing; any other result is returned as it is.
  if(__state < 10) {
    next = super.stdrun(ProcessWithdraw.this, next);
    if(next == 5 && !agent.changing_focus) continue;
    return next;
  }
// Normal execution
  switch(__curstate = __state)
  {
  // Entry state: starts the graph at choice 0.
  case 10:
    breakLevel = 0;
    choice = 0;
    __state = 11;
    continue;
  // Dispatch on choice. Each branch jumps to the first state of its node; any unknown value goes
  // to the fallback at state 81.
  case 11:
    breakLevel = 4;
    switch(choice)
    {
    case 0:
      __state = 12;
      continue;
    case 1:
      __state = 25;
      continue;
    case 2:
      __state = 69;
      continue;
    case 3:
      __state = 47;
      continue;
    case 4:
      __state = 75;
      continue;
    default:
      __state = 81;
      continue;
    }
  // Node 0. Every node brackets its work with enterNode and leaveNode only when a tracer is
  // attached. When __trace is null, the trace-only states are skipped by jumping straight to the
  // next working state.
  case 12:
    breakLevel = 12;
    if(__trace != null)
    __state = 13;
    else
    __state = 14;
    continue;
  case 13:
    __state = 14;
    getAgent().blockForTrace(__trace.enterNode(this, "1047951003154"));
    continue;
  case 14:
    // entered is set unconditionally and is reported as this node's outcome in leaveNode.
    this.entered = true;
    __state = 15;
    continue;
  case 15:
    if(__trace != null)
    __state = 16;
    else
    __state = 17;
    continue;
  case 16:
    __state = 17;
    __trace.variablesChanged(this);
    continue;
  case 17:
    if(__trace != null)
    __state = 18;
    else
    __state = 19;
    continue;
  case 18:
    __state = 19;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047951003154", this.entered));
    continue;
  case 19:
    if(__trace != null)
    __state = 20;
    else
    __state = 21;
    continue;
  case 20:
    __state = 21;
    getAgent().blockForTrace(__trace.enterLink(this, "1048032423721"));
    continue;
  // The link always leads to choice 1, the sign check.
  case 21:
    __state = 22;
    choice = 1;
    continue;
  case 22:
    if(__trace != null)
    __state = 23;
    else
    __state = 24;
    continue;
  case 23:
    __state = 24;
    getAgent().blockForTrace(__trace.leaveLink(this, "1048032423721"));
    continue;
  // Every node finishes through state 84, which goes back to dispatch with the choice just set.
  case 24:
    breakLevel = 9;
    __state = 84;
    continue;
  case 25:
    breakLevel = 12;
    if(__trace != null)
    __state = 26;
    else
    __state = 27;
    continue;
  case 26:
    __state = 27;
    getAgent().blockForTrace(__trace.enterNode(this, "1047960197413"));
    continue;
  case 27:
    // Zero counts as valid: amount 0 sets positive and reaches the withdraw node. Only a negative
    // amount, for example -5, goes to the failure node. Try_catch relies on this check to keep its
    // subtraction in range.
    if(ProcessWithdraw.this.event.amount >= 0)
    __state = 28;
    else
    __state = 29;
    continue;
  case 28:
    __state = 30;
    this.positive = true;
    continue;
  case 29:
    __state = 30;
    this.positive = false;
    continue;
  case 30:
    if(__trace != null)
    __state = 31;
    else
    __state = 32;
    continue;
  case 31:
    __state = 32;
    __trace.variablesChanged(this);
    continue;
  case 32:
    if(__trace != null)
    __state = 33;
    else
    __state = 34;
    continue;
  case 33:
    __state = 34;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047960197413", this.positive));
    continue;
  // The two link tests check the same flag separately, so exactly one of them sets choice: 3 for a
  // non-negative amount, 2 otherwise.
  case 34:
    if(this.positive)
    __state = 35;
    else
    __state = 40;
    continue;
  case 35:
    breakLevel = 14;
    if(__trace != null)
    __state = 36;
    else
    __state = 37;
    continue;
  case 36:
    __state = 37;
    getAgent().blockForTrace(__trace.enterLink(this, "1047962117903"));
    continue;
  case 37:
    __state = 38;
    choice = 3;
    continue;
  case 38:
    if(__trace != null)
    __state = 39;
    else
    __state = 40;
    continue;
  case 39:
    __state = 40;
    getAgent().blockForTrace(__trace.leaveLink(this, "1047962117903"));
    continue;
  case 40:
    if(!this.positive)
    __state = 41;
    else
    __state = 46;
    continue;
  case 41:
    breakLevel = 14;
    if(__trace != null)
    __state = 42;
    else
    __state = 43;
    continue;
  case 42:
    __state = 43;
    getAgent().blockForTrace(__trace.enterLink(this, "1047962133013"));
    continue;
  case 43:
    __state = 44;
    choice = 2;
    continue;
  case 44:
    if(__trace != null)
    __state = 45;
    else
    __state = 46;
    continue;
  case 45:
    __state = 46;
    getAgent().blockForTrace(__trace.leaveLink(this, "1047962133013"));
    continue;
  case 46:
    breakLevel = 9;
    __state = 84;
    continue;
  case 47:
    breakLevel = 12;
    if(__trace != null)
    __state = 48;
    else
    __state = 49;
    continue;
  case 48:
    __state = 49;
    getAgent().blockForTrace(__trace.enterNode(this, "1047961396716"));
    continue;
  // Runs try_catch as a subtask on the task stack. Its success resumes this machine at state 50,
  // and its failure resumes it at state 51.
  case 49:
    __task.push(ProcessWithdraw.this.try_catch());
    // A negative state marks the machine as waiting on the subtask; stateInfo drops the sign
    // before it looks up the trace table.
    __state = -(__state);
    __subtask_pass = 50;
    __subtask_fail = 51;
    // Leaves the switch, so run returns 6 instead of looping on.
    break;
  case 50:
    __state = 52;
    // Try_catch succeeded: the account matched, funds sufficed, and the new balance was recorded
    // and approved.
    this.withdrew = true;
    continue;
  case 51:
    __state = 52;
    // Any failure inside try_catch lands here. That includes a no-answer account query, a missing
    // balance, insufficient funds and a failed debit or record.
    this.withdrew = false;
    continue;
  case 52:
    if(__trace != null)
    __state = 53;
    else
    __state = 54;
    continue;
  case 53:
    __state = 54;
    __trace.variablesChanged(this);
    continue;
  case 54:
    if(__trace != null)
    __state = 55;
    else
    __state = 56;
    continue;
  case 55:
    __state = 56;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047961396716", this.withdrew));
    continue;
  // A failed withdraw sets choice 2 and fails the plan; a successful one sets choice 4.
  case 56:
    if(!this.withdrew)
    __state = 57;
    else
    __state = 62;
    continue;
  case 57:
    breakLevel = 14;
    if(__trace != null)
    __state = 58;
    else
    __state = 59;
    continue;
  case 58:
    __state = 59;
    getAgent().blockForTrace(__trace.enterLink(this, "1049873355411"));
    continue;
  case 59:
    __state = 60;
    choice = 2;
    continue;
  case 60:
    if(__trace != null)
    __state = 61;
    else
    __state = 62;
    continue;
  case 61:
    __state = 62;
    getAgent().blockForTrace(__trace.leaveLink(this, "1049873355411"));
    continue;
  case 62:
    if(this.withdrew)
    __state = 63;
    else
    __state = 68;
    continue;
  case 63:
    breakLevel = 14;
    if(__trace != null)
    __state = 64;
    else
    __state = 65;
    continue;
  case 64:
    __state = 65;
    getAgent().blockForTrace(__trace.enterLink(this, "1049873381123"));
    continue;
  case 65:
    __state = 66;
    choice = 4;
    continue;
  case 66:
    if(__trace != null)
    __state = 67;
    else
    __state = 68;
    continue;
  case 67:
    __state = 68;
    getAgent().blockForTrace(__trace.leaveLink(this, "1049873381123"));
    continue;
  case 68:
    breakLevel = 9;
    __state = 84;
    continue;
  case 69:
    breakLevel = 12;
    if(__trace != null)
    __state = 70;
    else
    __state = 71;
    continue;
  case 70:
    __state = 71;
    getAgent().blockForTrace(__trace.enterNode(this, "1047960335929"));
    continue;
  case 71:
    if(__trace != null)
    __state = 72;
    else
    __state = 73;
    continue;
  case 72:
    __state = 73;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047960335929", false));
    continue;
  // Failure node: throwing planfailed ends body unsuccessfully, and the fail machine named by
  // fail() below then sends the rejection.
  case 73:
    throw planfailed;
  case 74:
    breakLevel = 0;
    __state = 87;
    continue;
  case 75:
    breakLevel = 12;
    if(__trace != null)
    __state = 76;
    else
    __state = 77;
    continue;
  case 76:
    __state = 77;
    getAgent().blockForTrace(__trace.enterNode(this, "1047962031179"));
    continue;
  case 77:
    if(__trace != null)
    __state = 78;
    else
    __state = 79;
    continue;
  case 78:
    __state = 79;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047962031179", true));
    continue;
  case 79:
    __state = 80;
    continue;
  // The success node ends at the shared final state 87.
  case 80:
    breakLevel = 0;
    __state = 87;
    continue;
  // Fallback for a choice with no node. The transitions above set only the values 0 to 4, so they
  // do not lead here.
  case 81:
    breakLevel = 10;
    __state = 82;
    System.out.println("ERROR: Noodle-spilt");
    continue;
  case 82:
    throw planfailed;
  case 83:
    breakLevel = 0;
    __state = 87;
    continue;
  // Loop-back state shared by all nodes. It returns to dispatch, which reads the choice set by the
  // node that just finished.
  case 84:
    __state = 11;
    choice = (choice);
    continue;
  case 85:
    __state = 86;
    continue;
  case 86:
    breakLevel = 0;
    __state = 87;
    continue;
  // Final state. With nothing pending, the machine moves to state 1 for stdrun to finish.
  // Otherwise the pending throwable is copied to __tothrow, stays at state 87, and is rethrown at
  // the top of the next pass.
  case 87:
    if(__pending == null) {
    __state = 1;
    }
    __tothrow = __pending;
    continue;
  // An unknown state is reported and ends this run with 5.
  default:
    aos.jack.jak.core.Jak.error("ProcessWithdraw.body: Illegal state");
    return 5;
  } // switch
  // Reached only through the break after the subtask push at state 49.
  return 6;
// Abnormal execution conditions
} catch(Throwable __throw) {
  // Throwables from every state, planfailed included, go to handleException with body's exception
  // map.
  handleException(__throw, ProcessWithdraw.body_exmap);
}
} while(!agent.changing_focus);
return 5;
}

// get name of reasoning method
public String methodName() { return "body"; }

// get information on current reasoning method state
public String stateInfo()
{
  // Maps the current state to a source line. The sign is dropped, 8 is subtracted and the result
  // indexes body_trace_table; anything that ends up below 2 gives "??". Example: a waiting state
  // of -49 becomes 49, then index 41.
  int stateval = __curstate;
  String file = body_trace_table[0];
  String method = body_trace_table[1];
  if(stateval < 0) stateval = -stateval;
  stateval -= 8;
  String line = stateval<2?"??":body_trace_table[stateval];
  return file + ":" + line + " " + method + " [" + __curstate + "]";
}
/**
 * The body machine defines no numbered objects, cursors, sub-machines or tests, so each of these
 * four generators reports an error.
 */
public Object genObject(int num)
{
  aos.jack.jak.core.Jak.error("illegal Object Construction");
  return null;
}
public aos.jack.jak.cursor.Cursor genCursor(int num)
  throws Exception
{
  aos.jack.jak.core.Jak.error("illegal Cursor Construction");
  return null;
}
public aos.jack.jak.fsm.FSM genFSM(int num)
  throws Exception
{
  aos.jack.jak.core.Jak.error("illegal FSM Construction");
  return null;
}
public boolean testCondition(int num)
  throws Exception
{
  aos.jack.jak.core.Jak.error("illegal test Construction");
  return false;
}
// get the Plan containing this reasoning method
public aos.jack.jak.plan.Plan getPlan() { return ProcessWithdraw.this; }

// get the reasoning method to be executed if this one fails (may return null)
protected aos.jack.jak.fsm.FSM fail() { return getPlan().fail(); }

// get the reasoning method to be executed if this one passes (may return null)
protected aos.jack.jak.fsm.FSM pass() { return getPlan().pass(); }

// attach the agent's tracer for this reasoning method
public void enter()
{
  // Looks up the tracer each time the machine is entered. While __trace is null, every trace state
  // is skipped.
  __trace = agent.trace("agents.ProcessWithdraw.body");
}
}; // BodyFSM

/**
 * Success hook with no actions. It goes straight from entry to the final state, which either ends
 * it or rethrows a pending exception.
 */
class PassFSM extends aos.jack.jak.plan.PlanFSM implements aos.jack.jak.core.Generator
{
private int breakLevel = 0;

public int run(int next)
  throws Throwable
{
do {
try{
  // check for unenclosed tothrow
  if(__tothrow != null) throw __tothrow;
  if((aos.jack.jak.core.Jak.debugging & 0x80) != 0)
    aos.util.logging.LogMsg.log(this, 128,
    __task+"-ProcessWithdraw.pass:"+Integer.toString(__state));
  if(__task.nsteps > 0) { if(--__task.nsteps == 0) agent.changeFocus(); } // support nsteps
  if(__state < 10) {
    next = super.stdrun(ProcessWithdraw.this, next);
    if(next == 5 && !agent.changing_focus) continue;
    return next;
  }
// Normal execution
  switch(__curstate = __state)
  {
  case 10:
    breakLevel = 0;
    __state = 11;
    continue;
  case 11:
    breakLevel = 0;
    __state = 12;
    continue;
  case 12:
    // As in body: with nothing pending, the machine finishes through state 1; otherwise it
    // rethrows what is pending on the next pass.
    if(__pending == null) {
    __state = 1;
    }
    __tothrow = __pending;
    continue;
  default:
    aos.jack.jak.core.Jak.error("ProcessWithdraw.pass: Illegal state");
    break;
  } // switch
  return 5;
// Abnormal execution conditions
} catch(Throwable __throw) {
  // Throwables are handled with pass's exception map.
  handleException(__throw, ProcessWithdraw.pass_exmap);
}
} while(!agent.changing_focus);
return 5;
}

// get name of reasoning method
public String methodName() { return "pass"; }

// get information on current reasoning method state
public String stateInfo()
{
  // Same lookup as body, against pass_trace_table; states 10 to 12 read entries 2 to 4.
  int stateval = __curstate;
  String file = pass_trace_table[0];
  String method = pass_trace_table[1];
  if(stateval < 0) stateval = -stateval;
  stateval -= 8;
  String line = stateval<2?"??":pass_trace_table[stateval];
  return file + ":" + line + " " + method + " [" + __curstate + "]";
}
public Object genObject(int num)
{
  aos.jack.jak.core.Jak.error("illegal Object Construction");
  return null;
}
public aos.jack.jak.cursor.Cursor genCursor(int num)
  throws Exception
{
  aos.jack.jak.core.Jak.error("illegal Cursor Construction");
  return null;
}
public aos.jack.jak.fsm.FSM genFSM(int num)
  throws Exception
{
  aos.jack.jak.core.Jak.error("illegal FSM Construction");
  return null;
}
public boolean testCondition(int num)
  throws Exception
{
  aos.jack.jak.core.Jak.error("illegal test Construction");
  return false;
}
// get the Plan containing this reasoning method
public aos.jack.jak.plan.Plan getPlan() { return ProcessWithdraw.this; }

// attach the agent's tracer for this reasoning method
public void enter()
{
  __trace = agent.trace("agents.ProcessWithdraw.pass");
}
}; // PassFSM

/**
 * Runs when body fails. Node 0 marks the visit, node 1 sends the rejection reply and node 2 ends
 * successfully. Example: a request for 150 against a balance of 100 fails in try_catch, so body
 * fails and this machine sends response.rejection() to event.from.
 */
class FailFSM extends aos.jack.jak.plan.PlanFSM implements aos.jack.jak.core.Generator
{
/**
 * choice moves through 0, 1 and 2 in that order; visited and sent are the node outcomes passed to
 * leaveNode.
 */
int choice;
boolean visited;
boolean sent;
private int breakLevel = 0;

public int run(int next)
  throws Throwable
{
do {
try{
  // check for unenclosed tothrow
  if(__tothrow != null) throw __tothrow;
  if((aos.jack.jak.core.Jak.debugging & 0x80) != 0)
    aos.util.logging.LogMsg.log(this, 128,
    __task+"-ProcessWithdraw.fail:"+Integer.toString(__state));
  if(__task.nsteps > 0) { if(--__task.nsteps == 0) agent.changeFocus(); } // support nsteps
  if(__state < 10) {
    next = super.stdrun(ProcessWithdraw.this, next);
    if(next == 5 && !agent.changing_focus) continue;
    return next;
  }
// Normal execution
  switch(__curstate = __state)
  {
  case 10:
    breakLevel = 0;
    choice = 0;
    __state = 11;
    continue;
  case 11:
    breakLevel = 4;
    switch(choice)
    {
    case 0:
      __state = 12;
      continue;
    case 1:
      __state = 25;
      continue;
    case 2:
      __state = 39;
      continue;
    default:
      __state = 45;
      continue;
    }
  case 12:
    breakLevel = 12;
    if(__trace != null)
    __state = 13;
    else
    __state = 14;
    continue;
  case 13:
    __state = 14;
    getAgent().blockForTrace(__trace.enterNode(this, "1047964563841"));
    continue;
  case 14:
    this.visited = true;
    __state = 15;
    continue;
  case 15:
    if(__trace != null)
    __state = 16;
    else
    __state = 17;
    continue;
  case 16:
    __state = 17;
    __trace.variablesChanged(this);
    continue;
  case 17:
    if(__trace != null)
    __state = 18;
    else
    __state = 19;
    continue;
  case 18:
    __state = 19;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047964563841", this.visited));
    continue;
  case 19:
    if(__trace != null)
    __state = 20;
    else
    __state = 21;
    continue;
  case 20:
    __state = 21;
    getAgent().blockForTrace(__trace.enterLink(this, "1047964765172"));
    continue;
  case 21:
    __state = 22;
    // The entry node always continues with node 1, the reply.
    choice = 1;
    continue;
  case 22:
    if(__trace != null)
    __state = 23;
    else
    __state = 24;
    continue;
  case 23:
    __state = 24;
    getAgent().blockForTrace(__trace.leaveLink(this, "1047964765172"));
    continue;
  case 24:
    breakLevel = 9;
    __state = 48;
    continue;
  case 25:
    breakLevel = 12;
    if(__trace != null)
    __state = 26;
    else
    __state = 27;
    continue;
  case 26:
    __state = 27;
    getAgent().blockForTrace(__trace.enterNode(this, "1047964587703"));
    continue;
  case 27:
    __state = 28;
    // The rejection goes to the sender recorded in the request. It is sent whatever the reason for
    // the failure, whether a negative amount, no account answer or too little money.
    agent.send(ProcessWithdraw.this.event.from, ProcessWithdraw.this.response.rejection());
    continue;
  case 28:
    // sent is set only after send returns, so a send that throws never reaches this state.
    this.sent = true;
    __state = 29;
    continue;
  case 29:
    if(__trace != null)
    __state = 30;
    else
    __state = 31;
    continue;
  case 30:
    __state = 31;
    __trace.variablesChanged(this);
    continue;
  case 31:
    if(__trace != null)
    __state = 32;
    else
    __state = 33;
    continue;
  case 32:
    __state = 33;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047964587703", this.sent));
    continue;
  case 33:
    if(__trace != null)
    __state = 34;
    else
    __state = 35;
    continue;
  case 34:
    __state = 35;
    getAgent().blockForTrace(__trace.enterLink(this, "1047964768788"));
    continue;
  case 35:
    __state = 36;
    choice = 2;
    continue;
  case 36:
    if(__trace != null)
    __state = 37;
    else
    __state = 38;
    continue;
  case 37:
    __state = 38;
    getAgent().blockForTrace(__trace.leaveLink(this, "1047964768788"));
    continue;
  case 38:
    breakLevel = 9;
    __state = 48;
    continue;
  case 39:
    breakLevel = 12;
    if(__trace != null)
    __state = 40;
    else
    __state = 41;
    continue;
  case 40:
    __state = 41;
    getAgent().blockForTrace(__trace.enterNode(this, "1047964739101"));
    continue;
  case 41:
    if(__trace != null)
    __state = 42;
    else
    __state = 43;
    continue;
  case 42:
    __state = 43;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047964739101", true));
    continue;
  // End node: passes through state 44 to the final state 51.
  case 43:
    __state = 44;
    continue;
  case 44:
    breakLevel = 0;
    __state = 51;
    continue;
  // Fallback for a choice outside 0 to 2; the transitions above set only 1 and 2.
  case 45:
    breakLevel = 10;
    __state = 46;
    System.out.println("ERROR: Noodle-spilt");
    continue;
  case 46:
    throw planfailed;
  case 47:
    breakLevel = 0;
    __state = 51;
    continue;
  case 48:
    __state = 11;
    choice = (choice);
    continue;
  case 49:
    __state = 50;
    continue;
  case 50:
    breakLevel = 0;
    __state = 51;
    continue;
  case 51:
    // Ends through state 1, or rethrows a pending throwable on the next pass.
    if(__pending == null) {
    __state = 1;
    }
    __tothrow = __pending;
    continue;
  default:
    aos.jack.jak.core.Jak.error("ProcessWithdraw.fail: Illegal state");
    break;
  } // switch
  return 5;
// Abnormal execution conditions
} catch(Throwable __throw) {
  handleException(__throw, ProcessWithdraw.fail_exmap);
}
} while(!agent.changing_focus);
return 5;
}

// get name of reasoning method
public String methodName() { return "fail"; }

// get information on current reasoning method state
public String stateInfo()
{
  // Same lookup as body, against fail_trace_table.
  int stateval = __curstate;
  String file = fail_trace_table[0];
  String method = fail_trace_table[1];
  if(stateval < 0) stateval = -stateval;
  stateval -= 8;
  String line = stateval<2?"??":fail_trace_table[stateval];
  return file + ":" + line + " " + method + " [" + __curstate + "]";
}
public Object genObject(int num)
{
  aos.jack.jak.core.Jak.error("illegal Object Construction");
  return null;
}
public aos.jack.jak.cursor.Cursor genCursor(int num)
  throws Exception
{
  aos.jack.jak.core.Jak.error("illegal Cursor Construction");
  return null;
}
public aos.jack.jak.fsm.FSM genFSM(int num)
  throws Exception
{
  aos.jack.jak.core.Jak.error("illegal FSM Construction");
  return null;
}
public boolean testCondition(int num)
  throws Exception
{
  aos.jack.jak.core.Jak.error("illegal test Construction");
  return false;
}
// get the Plan containing this reasoning method
public aos.jack.jak.plan.Plan getPlan() { return ProcessWithdraw.this; }

// attach the agent's tracer for this reasoning method
public void enter()
{
  __trace = agent.trace("agents.ProcessWithdraw.fail");
}
}; // FailFSM

/**
 * Withdraw steps, walked by step. Step 1 marks entry, 0 checks account and PIN, 3 reads the
 * balance, 4 compares, 6 debits, 7 records, 9 sends the approval and 10 ends in success. Steps 2,
 * 5, 8 and 11 and the fallback end in planfailed, as do a failed debit or record. Example: balance
 * 100 and amount 30 go 1, 0, 3, 4, 6, 7, 9, 10, recording 70 and sending approval(70).
 */
class TryCatchFSM extends aos.jack.jak.plan.PlanFSM implements aos.jack.jak.core.Generator
{
/**
 * Next step to dispatch on; it starts at 1, not 0.
 */
int step;
boolean visited;
/**
 * Outcome of the account query, the balance query and the funds comparison, in that order; each
 * one decides the next step.
 */
boolean hasAccount;
boolean hasBalance;
boolean sufficient;
/**
 * Assumed true before the guarded debit and cleared only by its PlanFailure handler.
 */
boolean debited;
/**
 * Hold the PlanFailure caught by the guarded statement at states 95, 115 and 167, in that order.
 */
aos.jack.jak.plan.PlanFailure debitFailure;
boolean recorded;
aos.jack.jak.plan.PlanFailure recordFailure;
boolean approved;
boolean queryFailed;
aos.jack.jak.plan.PlanFailure queryFailure;
// field name is published through variableLocalNames()
Exception __local__3_12;
private int breakLevel = 0;

public int run(int next)
  throws Throwable
{
do {
try{
  // check for unenclosed tothrow
  if(__tothrow != null) throw __tothrow;
  if((aos.jack.jak.core.Jak.debugging & 0x80) != 0)
    aos.util.logging.LogMsg.log(this, 128,
    __task+"-ProcessWithdraw.try_catch:"+Integer.toString(__state));
  if(__task.nsteps > 0) { if(--__task.nsteps == 0) agent.changeFocus(); } // support nsteps
  if(__state < 10) {
    next = super.stdrun(ProcessWithdraw.this, next);
    if(next == 5 && !agent.changing_focus) continue;
    return next;
  }
// Normal execution
  switch(__curstate = __state)
  {
  // Starts the walk at step 1, the entry node.
  case 10:
    breakLevel = 2;
    step = 1;
    __state = 11;
    continue;
  // Dispatch on step. Step values do not follow state order; for example, step 2 jumps to the
  // query-failed node at state 163.
  case 11:
    breakLevel = 6;
    switch(step)
    {
    case 0:
      __state = 25;
      continue;
    case 1:
      __state = 12;
      continue;
    case 2:
      __state = 163;
      continue;
    case 3:
      __state = 47;
      continue;
    case 4:
      __state = 69;
      continue;
    case 5:
      __state = 157;
      continue;
    case 6:
      __state = 91;
      continue;
    case 7:
      __state = 111;
      continue;
    case 8:
      __state = 151;
      continue;
    case 9:
      __state = 131;
      continue;
    case 10:
      __state = 145;
      continue;
    case 11:
      __state = 183;
      continue;
    default:
      __state = 189;
      continue;
    }
  case 12:
    breakLevel = 14;
    if(__trace != null)
    __state = 13;
    else
    __state = 14;
    continue;
  case 13:
    __state = 14;
    getAgent().blockForTrace(__trace.enterNode(this, "1047961774884"));
    continue;
  case 14:
    this.visited = true;
    __state = 15;
    continue;
  case 15:
    if(__trace != null)
    __state = 16;
    else
    __state = 17;
    continue;
  case 16:
    __state = 17;
    __trace.variablesChanged(this);
    continue;
  case 17:
    if(__trace != null)
    __state = 18;
    else
    __state = 19;
    continue;
  case 18:
    __state = 19;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047961774884", this.visited));
    continue;
  case 19:
    if(__trace != null)
    __state = 20;
    else
    __state = 21;
    continue;
  case 20:
    __state = 21;
    getAgent().blockForTrace(__trace.enterLink(this, "1047964065731"));
    continue;
  case 21:
    __state = 22;
    // The entry node always continues with step 0, the account check.
    step = 0;
    continue;
  case 22:
    if(__trace != null)
    __state = 23;
    else
    __state = 24;
    continue;
  case 23:
    __state = 24;
    getAgent().blockForTrace(__trace.leaveLink(this, "1047964065731"));
    continue;
  case 24:
    breakLevel = 11;
    __state = 192;
    continue;
  case 25:
    breakLevel = 14;
    if(__trace != null)
    __state = 26;
    else
    __state = 27;
    continue;
  case 26:
    __state = 27;
    getAgent().blockForTrace(__trace.enterNode(this, "1047961765888"));
    continue;
  case 27:
    {
    // Opens cursor 0, the account and pin query, and looks only at its first answer. The cursor is
    // closed in finally even if next throws. hasAccount is set to whether any answer exists.
    Cursor c1 = null;
    boolean moreSolutions = false;
    try{
    c1 = genCursor(0);
    moreSolutions = c1.next();
    }finally{
      if(c1 != null) c1.finished();
    }
    if(moreSolutions)
    __state = 28;
    else
    __state = 29;
    continue;
    }
  case 28:
    __state = 30;
    this.hasAccount = true;
    continue;
  case 29:
    __state = 30;
    this.hasAccount = false;
    continue;
  case 30:
    if(__trace != null)
    __state = 31;
    else
    __state = 32;
    continue;
  case 31:
    __state = 32;
    __trace.variablesChanged(this);
    continue;
  case 32:
    if(__trace != null)
    __state = 33;
    else
    __state = 34;
    continue;
  case 33:
    __state = 34;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047961765888", this.hasAccount));
    continue;
  case 34:
    // hasAccount leads to step 3, the balance read; no answer leads to step 2, the query-failed
    // node.
    if(this.hasAccount)
    __state = 35;
    else
    __state = 40;
    continue;
  case 35:
    breakLevel = 16;
    if(__trace != null)
    __state = 36;
    else
    __state = 37;
    continue;
  case 36:
    __state = 37;
    getAgent().blockForTrace(__trace.enterLink(this, "1047964077517"));
    continue;
  case 37:
    __state = 38;
    step = 3;
    continue;
  case 38:
    if(__trace != null)
    __state = 39;
    else
    __state = 40;
    continue;
  case 39:
    __state = 40;
    getAgent().blockForTrace(__trace.leaveLink(this, "1047964077517"));
    continue;
  case 40:
    if(!this.hasAccount)
    __state = 41;
    else
    __state = 46;
    continue;
  case 41:
    breakLevel = 16;
    if(__trace != null)
    __state = 42;
    else
    __state = 43;
    continue;
  case 42:
    __state = 43;
    getAgent().blockForTrace(__trace.enterLink(this, "1047964091060"));
    continue;
  case 43:
    __state = 44;
    step = 2;
    continue;
  case 44:
    if(__trace != null)
    __state = 45;
    else
    __state = 46;
    continue;
  case 45:
    __state = 46;
    getAgent().blockForTrace(__trace.leaveLink(this, "1047964091060"));
    continue;
  case 46:
    breakLevel = 11;
    __state = 192;
    continue;
  case 47:
    breakLevel = 14;
    if(__trace != null)
    __state = 48;
    else
    __state = 49;
    continue;
  case 48:
    __state = 49;
    getAgent().blockForTrace(__trace.enterNode(this, "1047962285210"));
    continue;
  case 49:
    {
    // Cursor 2 combines the account query with the balance query, and the first answer sets
    // hasBalance. State 71 then reads the value of balance.
    Cursor c1 = null;
    boolean moreSolutions = false;
    try{
    c1 = genCursor(2);
    moreSolutions = c1.next();
    }finally{
      if(c1 != null) c1.finished();
    }
    if(moreSolutions)
    __state = 50;
    else
    __state = 51;
    continue;
    }
  case 50:
    __state = 52;
    this.hasBalance = true;
    continue;
  case 51:
    __state = 52;
    this.hasBalance = false;
    continue;
  case 52:
    if(__trace != null)
    __state = 53;
    else
    __state = 54;
    continue;
  case 53:
    __state = 54;
    __trace.variablesChanged(this);
    continue;
  case 54:
    if(__trace != null)
    __state = 55;
    else
    __state = 56;
    continue;
  case 55:
    __state = 56;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047962285210", this.hasBalance));
    continue;
  case 56:
    // A found balance leads to step 4, the comparison; none leads to step 5, which fails.
    if(this.hasBalance)
    __state = 57;
    else
    __state = 62;
    continue;
  case 57:
    breakLevel = 16;
    if(__trace != null)
    __state = 58;
    else
    __state = 59;
    continue;
  case 58:
    __state = 59;
    getAgent().blockForTrace(__trace.enterLink(this, "1047964154217"));
    continue;
  case 59:
    __state = 60;
    step = 4;
    continue;
  case 60:
    if(__trace != null)
    __state = 61;
    else
    __state = 62;
    continue;
  case 61:
    __state = 62;
    getAgent().blockForTrace(__trace.leaveLink(this, "1047964154217"));
    continue;
  case 62:
    if(!this.hasBalance)
    __state = 63;
    else
    __state = 68;
    continue;
  case 63:
    breakLevel = 16;
    if(__trace != null)
    __state = 64;
    else
    __state = 65;
    continue;
  case 64:
    __state = 65;
    getAgent().blockForTrace(__trace.enterLink(this, "1047964160649"));
    continue;
  case 65:
    __state = 66;
    step = 5;
    continue;
  case 66:
    if(__trace != null)
    __state = 67;
    else
    __state = 68;
    continue;
  case 67:
    __state = 68;
    getAgent().blockForTrace(__trace.leaveLink(this, "1047964160649"));
    continue;
  case 68:
    breakLevel = 11;
    __state = 192;
    continue;
  case 69:
    breakLevel = 14;
    if(__trace != null)
    __state = 70;
    else
    __state = 71;
    continue;
  case 70:
    __state = 71;
    getAgent().blockForTrace(__trace.enterNode(this, "1047962391830"));
    continue;
  case 71:
    // Funds suffice when amount <= balance, so withdrawing the whole balance is allowed: balance
    // 100 and amount 100 give sufficient true and, later, a new balance of 0.
    if(ProcessWithdraw.this.event.amount <= ProcessWithdraw.this.balance.getValue())
    __state = 72;
    else
    __state = 73;
    continue;
  case 72:
    __state = 74;
    this.sufficient = true;
    continue;
  case 73:
    __state = 74;
    this.sufficient = false;
    continue;
  case 74:
    if(__trace != null)
    __state = 75;
    else
    __state = 76;
    continue;
  case 75:
    __state = 76;
    __trace.variablesChanged(this);
    continue;
  case 76:
    if(__trace != null)
    __state = 77;
    else
    __state = 78;
    continue;
  case 77:
    __state = 78;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047962391830", this.sufficient));
    continue;
  case 78:
    // Sufficient funds lead to step 6, the debit. Too little, for example amount 150 against 100,
    // leads to step 8, which fails.
    if(this.sufficient)
    __state = 79;
    else
    __state = 84;
    continue;
  case 79:
    breakLevel = 16;
    if(__trace != null)
    __state = 80;
    else
    __state = 81;
    continue;
  case 80:
    __state = 81;
    getAgent().blockForTrace(__trace.enterLink(this, "1047964195910"));
    continue;
  case 81:
    __state = 82;
    step = 6;
    continue;
  case 82:
    if(__trace != null)
    __state = 83;
    else
    __state = 84;
    continue;
  case 83:
    __state = 84;
    getAgent().blockForTrace(__trace.leaveLink(this, "1047964195910"));
    continue;
  case 84:
    if(!this.sufficient)
    __state = 85;
    else
    __state = 90;
    continue;
  case 85:
    breakLevel = 16;
    if(__trace != null)
    __state = 86;
    else
    __state = 87;
    continue;
  case 86:
    __state = 87;
    getAgent().blockForTrace(__trace.enterLink(this, "1047964229456"));
    continue;
  case 87:
    __state = 88;
    step = 8;
    continue;
  case 88:
    if(__trace != null)
    __state = 89;
    else
    __state = 90;
    continue;
  case 89:
    __state = 90;
    getAgent().blockForTrace(__trace.leaveLink(this, "1047964229456"));
    continue;
  case 90:
    breakLevel = 11;
    __state = 192;
    continue;
  case 91:
    breakLevel = 14;
    if(__trace != null)
    __state = 92;
    else
    __state = 93;
    continue;
  case 92:
    __state = 93;
    getAgent().blockForTrace(__trace.enterNode(this, "1047962515757"));
    continue;
  case 93:
    // debited is set first, so it stays true unless the PlanFailure handler at state 95 runs and
    // state 96 clears it.
    this.debited = true;
    __state = 94;
    continue;
  case 94:
    breakLevel = 16;
    __state = 97;
    // Body already rejected negative amounts, and state 71 ensured amount <= balance. The result
    // therefore lies between 0 and balance with no int overflow; for example, 100 - 30 gives 70.
    ProcessWithdraw.this.new_balance = ProcessWithdraw.this.balance.getValue() - ProcessWithdraw.this.event.amount;
    continue;
  case 95:
    breakLevel = 16;
    __state = 96;
    // Entered for a PlanFailure raised in state 94, through the first try_catch_exmap entry.
    this.debitFailure = (aos.jack.jak.plan.PlanFailure) __current;
    continue;
  case 96:
    breakLevel = 18;
    __state = 97;
    // Clearing the flag makes state 107 fail this node instead of moving on to step 7.
    this.debited = false;
    continue;
  case 97:
    if(__trace != null)
    __state = 98;
    else
    __state = 99;
    continue;
  case 98:
    __state = 99;
    __trace.variablesChanged(this);
    continue;
  case 99:
    if(__trace != null)
    __state = 100;
    else
    __state = 101;
    continue;
  case 100:
    __state = 101;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047962515757", this.debited));
    continue;
  case 101:
    if(this.debited)
    __state = 102;
    else
    __state = 107;
    continue;
  case 102:
    breakLevel = 16;
    if(__trace != null)
    __state = 103;
    else
    __state = 104;
    continue;
  case 103:
    __state = 104;
    getAgent().blockForTrace(__trace.enterLink(this, "1047964263750"));
    continue;
  case 104:
    __state = 105;
    step = 7;
    continue;
  case 105:
    if(__trace != null)
    __state = 106;
    else
    __state = 107;
    continue;
  case 106:
    __state = 107;
    getAgent().blockForTrace(__trace.leaveLink(this, "1047964263750"));
    continue;
  case 107:
    // A cleared flag throws planfailed at state 108; a set one loops back with step 7, the record.
    if(!this.debited)
    __state = 108;
    else
    __state = 110;
    continue;
  case 108:
    breakLevel = 16;
    throw planfailed;
  case 109:
    breakLevel = 0;
    __state = 199;
    continue;
  case 110:
    breakLevel = 11;
    __state = 192;
    continue;
  case 111:
    breakLevel = 14;
    if(__trace != null)
    __state = 112;
    else
    __state = 113;
    continue;
  case 112:
    __state = 113;
    getAgent().blockForTrace(__trace.enterNode(this, "1047962686714"));
    continue;
  case 113:
    // Same pattern as the debit: recorded is assumed true and is cleared only after the handler at
    // state 115 runs.
    this.recorded = true;
    __state = 114;
    continue;
  case 114:
    breakLevel = 16;
    __state = 117;
    // Stores the new balance for the request's account in balances. It must follow state 94;
    // otherwise new_balance would still be 0 and would be stored as the balance.
    ProcessWithdraw.this.balances.add(ProcessWithdraw.this.event.account, ProcessWithdraw.this.new_balance);
    continue;
  case 115:
    breakLevel = 16;
    __state = 116;
    this.recordFailure = (aos.jack.jak.plan.PlanFailure) __current;
    continue;
  case 116:
    breakLevel = 18;
    __state = 117;
    this.recorded = false;
    continue;
  case 117:
    if(__trace != null)
    __state = 118;
    else
    __state = 119;
    continue;
  case 118:
    __state = 119;
    __trace.variablesChanged(this);
    continue;
  case 119:
    if(__trace != null)
    __state = 120;
    else
    __state = 121;
    continue;
  case 120:
    __state = 121;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047962686714", this.recorded));
    continue;
  case 121:
    if(this.recorded)
    __state = 122;
    else
    __state = 127;
    continue;
  case 122:
    breakLevel = 16;
    if(__trace != null)
    __state = 123;
    else
    __state = 124;
    continue;
  case 123:
    __state = 124;
    getAgent().blockForTrace(__trace.enterLink(this, "1047964266644"));
    continue;
  case 124:
    __state = 125;
    step = 9;
    continue;
  case 125:
    if(__trace != null)
    __state = 126;
    else
    __state = 127;
    continue;
  case 126:
    __state = 127;
    getAgent().blockForTrace(__trace.leaveLink(this, "1047964266644"));
    continue;
  case 127:
    // A failed record throws planfailed, so no approval is sent; a successful one goes to step 9.
    if(!this.recorded)
    __state = 128;
    else
    __state = 130;
    continue;
  case 128:
    breakLevel = 16;
    throw planfailed;
  case 129:
    breakLevel = 0;
    __state = 199;
    continue;
  case 130:
    breakLevel = 11;
    __state = 192;
    continue;
  case 131:
    breakLevel = 14;
    if(__trace != null)
    __state = 132;
    else
    __state = 133;
    continue;
  case 132:
    __state = 133;
    getAgent().blockForTrace(__trace.enterNode(this, "1047962846978"));
    continue;
  case 133:
    __state = 134;
    // Sends an approval carrying new_balance to the requester. This runs only after the record
    // step, so the reply carries the value just stored.
    agent.send(ProcessWithdraw.this.event.from, ProcessWithdraw.this.response.approval(ProcessWithdraw.this.new_balance));
    continue;
  case 134:
    this.approved = true;
    __state = 135;
    continue;
  case 135:
    if(__trace != null)
    __state = 136;
    else
    __state = 137;
    continue;
  case 136:
    __state = 137;
    __trace.variablesChanged(this);
    continue;
  case 137:
    if(__trace != null)
    __state = 138;
    else
    __state = 139;
    continue;
  case 138:
    __state = 139;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047962846978", this.approved));
    continue;
  case 139:
    if(__trace != null)
    __state = 140;
    else
    __state = 141;
    continue;
  case 140:
    __state = 141;
    getAgent().blockForTrace(__trace.enterLink(this, "1047964270835"));
    continue;
  case 141:
    __state = 142;
    // The approval node always continues with step 10, the success end.
    step = 10;
    continue;
  case 142:
    if(__trace != null)
    __state = 143;
    else
    __state = 144;
    continue;
  case 143:
    __state = 144;
    getAgent().blockForTrace(__trace.leaveLink(this, "1047964270835"));
    continue;
  case 144:
    breakLevel = 11;
    __state = 192;
    continue;
  case 145:
    breakLevel = 14;
    if(__trace != null)
    __state = 146;
    else
    __state = 147;
    continue;
  case 146:
    __state = 147;
    getAgent().blockForTrace(__trace.enterNode(this, "1047962952533"));
    continue;
  case 147:
    if(__trace != null)
    __state = 148;
    else
    __state = 149;
    continue;
  case 148:
    __state = 149;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047962952533", true));
    continue;
  case 149:
    __state = 150;
    continue;
  case 150:
    breakLevel = 0;
    // Success end: leaves through the final state 199 with no failure thrown.
    __state = 199;
    continue;
  // Insufficient-funds node: traces a false outcome and fails.
  case 151:
    breakLevel = 14;
    if(__trace != null)
    __state = 152;
    else
    __state = 153;
    continue;
  case 152:
    __state = 153;
    getAgent().blockForTrace(__trace.enterNode(this, "1047962695004"));
    continue;
  case 153:
    if(__trace != null)
    __state = 154;
    else
    __state = 155;
    continue;
  case 154:
    __state = 155;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047962695004", false));
    continue;
  case 155:
    throw planfailed;
  case 156:
    breakLevel = 0;
    __state = 199;
    continue;
  // No-balance node: traces a false outcome and fails the same way.
  case 157:
    breakLevel = 14;
    if(__trace != null)
    __state = 158;
    else
    __state = 159;
    continue;
  case 158:
    __state = 159;
    getAgent().blockForTrace(__trace.enterNode(this, "1047962471193"));
    continue;
  case 159:
    if(__trace != null)
    __state = 160;
    else
    __state = 161;
    continue;
  case 160:
    __state = 161;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047962471193", false));
    continue;
  case 161:
    throw planfailed;
  case 162:
    breakLevel = 0;
    __state = 199;
    continue;
  // Query-failed node, reached when the account and pin query gave no answer. It writes a message
  // to standard error under the PlanFailure guard of state 166.
  case 163:
    breakLevel = 14;
    if(__trace != null)
    __state = 164;
    else
    __state = 165;
    continue;
  case 164:
    __state = 165;
    getAgent().blockForTrace(__trace.enterNode(this, "1047961859894"));
    continue;
  case 165:
    this.queryFailed = true;
    __state = 166;
    continue;
  case 166:
    breakLevel = 16;
    __state = 169;
    System.err.println("accounts query failed");
    continue;
  case 167:
    breakLevel = 16;
    __state = 168;
    this.queryFailure = (aos.jack.jak.plan.PlanFailure) __current;
    continue;
  case 168:
    breakLevel = 18;
    __state = 169;
    // queryFailed is cleared only if printing raised a PlanFailure. Either way the node ends in
    // planfailed, through step 11 and state 187 or through state 180.
    this.queryFailed = false;
    continue;
  case 169:
    if(__trace != null)
    __state = 170;
    else
    __state = 171;
    continue;
  case 170:
    __state = 171;
    __trace.variablesChanged(this);
    continue;
  case 171:
    if(__trace != null)
    __state = 172;
    else
    __state = 173;
    continue;
  case 172:
    __state = 173;
    getAgent().blockForTrace(__trace.leaveNode(this, "1047961859894", this.queryFailed));
    continue;
  case 173:
    if(this.queryFailed)
    __state = 174;
    else
    __state = 179;
    continue;
  case 174:
    breakLevel = 16;
    if(__trace != null)
    __state = 175;
    else
    __state = 176;
    continue;
  case 175:
    __state = 176;
    getAgent().blockForTrace(__trace.enterLink(this, "1048033013471"));
    continue;
  case 176:
    __state = 177;
    step = 11;
    continue;
  case 177:
    if(__trace != null)
    __state = 178;
    else
    __state = 179;
    continue;
  case 178:
    __state = 179;
    getAgent().blockForTrace(__trace.leaveLink(this, "1048033013471"));
    continue;
  case 179:
    if(!this.queryFailed)
    __state = 180;
    else
    __state = 182;
    continue;
  case 180:
    breakLevel = 16;
    throw planfailed;
  case 181:
    breakLevel = 0;
    __state = 199;
    continue;
  case 182:
    breakLevel = 11;
    __state = 192;
    continue;
  // Failure node for step 11: traces false and throws planfailed.
  case 183:
    breakLevel = 14;
    if(__trace != null)
    __state = 184;
    else
    __state = 185;
    continue;
  case 184:
    __state = 185;
    getAgent().blockForTrace(__trace.enterNode(this, "1048033005735"));
    continue;
  case 185:
    if(__trace != null)
    __state = 186;
    else
    __state = 187;
    continue;
  case 186:
    __state = 187;
    getAgent().blockForTrace(__trace.leaveNode(this, "1048033005735", false));
    continue;
  case 187:
    throw planfailed;
  case 188:
    breakLevel = 0;
    __state = 199;
    continue;
  // Fallback for a step with no node. The transitions above set only values from 0 to 11, so they
  // do not lead here.
  case 189:
    breakLevel = 12;
    __state = 190;
    System.out.println("ERROR: Noodle-spilt");
    continue;
  case 190:
    throw planfailed;
  case 191:
    breakLevel = 0;
    __state = 199;
    continue;
  // Loop-back state shared by all nodes: returns to dispatch with the step just set.
  case 192:
    __state = 11;
    step = (step);
    continue;
  // Wide handler for an Exception raised in states 10 to 192. It keeps the exception in
  // __local__3_12, logs it, prints its stack trace and then fails. Its own states start at 193, so
  // they fall outside that range.
  case 193:
    breakLevel = 2;
    __state = 194;
    this.__local__3_12 = (Exception) __current;
    continue;
  case 194:
    breakLevel = 4;
    __state = 195;
    aos.jack.jak.core.Jak.log.log("ProcessWithdraw caught exception" + __local__3_12);
    continue;
  case 195:
    __state = 196;
    __local__3_12.printStackTrace();
    continue;
  case 196:
    // Fails the plan after reporting the caught exception, so body resumes at state 51.
    throw planfailed;
  case 197:
    __state = 198;
    continue;
  case 198:
    breakLevel = 0;
    __state = 199;
    continue;
  case 199:
    // Ends through state 1, or rethrows a pending throwable on the next pass.
    if(__pending == null) {
    __state = 1;
    }
    __tothrow = __pending;
    continue;
  default:
    aos.jack.jak.core.Jak.error("ProcessWithdraw.try_catch: Illegal state");
    break;
  } // switch
  return 5;
// Abnormal execution conditions
} catch(Throwable __throw) {
  // Throwables are matched against try_catch_exmap: three single-state PlanFailure guards and one
  // range for any Exception.
  handleException(__throw, ProcessWithdraw.try_catch_exmap);
}
} while(!agent.changing_focus);
return 5;
}

// get name of reasoning method
public String methodName() { return "try_catch"; }

// get information on current reasoning method state
public String stateInfo()
{
  // Same lookup as body, against try_catch_trace_table; the largest state, 199, reads index 191.
  int stateval = __curstate;
  String file = try_catch_trace_table[0];
  String method = try_catch_trace_table[1];
  if(stateval < 0) stateval = -stateval;
  stateval -= 8;
  String line = stateval<2?"??":try_catch_trace_table[stateval];
  return file + ":" + line + " " + method + " [" + __curstate + "]";
}
public Object genObject(int num)
{
  aos.jack.jak.core.Jak.error("illegal Object Construction");
  return null;
}
/**
 * Cursor numbers used by states 27 and 49. Cursor 0 asks accounts about the request's account and
 * pin, and cursor 1 asks balances about that account through balance. Each call builds a new
 * cursor, which the calling state closes.
 */
public aos.jack.jak.cursor.Cursor genCursor(int num)
  throws Exception
{
  switch(num)
  {
  case 0:
    return ProcessWithdraw.this.accounts.query(ProcessWithdraw.this.event.account, ProcessWithdraw.this.event.pin);
  case 1:
    return ProcessWithdraw.this.balances.query(ProcessWithdraw.this.event.account, ProcessWithdraw.this.balance);
  case 2:
    // combines cursors 0 and 1
    return new aos.jack.jak.cursor.BinaryBoolOp(this, ProcessWithdraw.this.__logic, (byte) 2,
    (short) 0,
    true,
    (short) 1,
    true);
  default: aos.jack.jak.core.Jak.error("illegal Cursor Construction"); return null;
  }
}
public aos.jack.jak.fsm.FSM genFSM(int num)
  throws Exception
{
  aos.jack.jak.core.Jak.error("illegal FSM Construction");
  return null;
}
public boolean testCondition(int num)
  throws Exception
{
  aos.jack.jak.core.Jak.error("illegal test Construction");
  return false;
}
// get the Plan containing this reasoning method
public aos.jack.jak.plan.Plan getPlan() { return ProcessWithdraw.this; }

// attach the agent's tracer for this reasoning method
public void enter()
{
  __trace = agent.trace("agents.ProcessWithdraw.try_catch");
}
/**
 * Exposes __local__3_12 as variable 0, matching tryCatchVariableNames; any other index throws.
 */
public Object getVariable(int num)
{
  switch(num)
  {
  case 0:
    return aos.util.ToObject.box(__local__3_12);
  default:
    throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+
    " does not have variable number "+num);
  } // switch
}
public String[] variableNames() { return tryCatchVariableNames; }

public String[] variableTypes() { return tryCatchVariableTypes; }

/**
 * Field names behind the try_catch variables, parallel to tryCatchVariableNames.
 */
public String[] variableLocalNames() { return tryCatchLocalNames; }

}; // TryCatchFSM

}
